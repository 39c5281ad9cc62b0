package com.sdk.message;

/** What a {@link Message} does when it is executed. */
public interface Action {

    void perform();
}
