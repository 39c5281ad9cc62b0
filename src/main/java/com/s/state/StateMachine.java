package com.s.state;

import com.s.ids.Identifier;

/** The state machine of a flow: a handler moves it to the state that waits for the next message. */
public interface StateMachine {

    void moveTo(Identifier state);
}
