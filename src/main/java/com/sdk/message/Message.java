package com.sdk.message;

import com.sdk.keys.Key;

/** A message to a {@link com.sdk.statemachine.StateMachine}: its type, where it comes from, its key and what it does. */
public interface Message {

    Key getMessageType();

    Key getSourceState();

    /** The key the current state's handler is looked up by. */
    Key getKey();

    Action getAction();

    Key getMessageKey();

    /** Runs the message's action. */
    void execute();
}
