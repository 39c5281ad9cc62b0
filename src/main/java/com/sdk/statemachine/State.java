package com.sdk.statemachine;

import com.sdk.context.MachineContext;
import com.sdk.keys.Key;
import com.sdk.message.Message;

import java.util.HashMap;
import java.util.Map;

/** A state of a {@link StateMachine}: the handlers of the messages it expects, by message key. */
public class State {

    /** Handles a message the machine dispatched to the current state. */
    public interface Handler {
        void handle(Message message, MachineContext context, StateMachine machine);
    }

    public final Key key;

    public final Map<Key, Handler> handlers = new HashMap<>();

    public State(Key key) {
        this.key = key;
    }

    /** Runs when the machine enters this state. */
    public void onEnter(MachineContext context, StateMachine machine) {
    }

    /** Runs when the machine leaves this state. */
    public void onExit(MachineContext context, StateMachine machine) {
    }
}
