package com.s.workflow;

/** Something a message carries that can be run (or traced) where it arrives. */
public interface Executable {

    void execute();
}
