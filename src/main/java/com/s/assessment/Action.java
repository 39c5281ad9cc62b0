package com.s.assessment;

/** What a check does when it fails. */
public interface Action {

    void execute();
}
