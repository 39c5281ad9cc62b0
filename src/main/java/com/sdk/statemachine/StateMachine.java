package com.sdk.statemachine;

import com.sdk.keys.Key;
import com.sdk.message.Message;
import com.sdk.sink.MessageSink;

/** States and the transitions allowed between them; messages go to the current state's handlers. */
public interface StateMachine {

    StateMachine register(State state);

    /** Registers the state the machine starts in and returns to on {@link #reset()}. */
    StateMachine registerInitial(State state);

    StateMachine reset();

    StateMachine allowTransition(Key src, Key dst);

    StateMachine allowBidirectionalTransition(Key src, Key dst);

    void transition(Key key);

    State getCurrentState();

    StateMachine setSink(MessageSink sink);

    void dispatch(Message message);

    void onError(Message message, Exception exception);
}
