package com.sdk.sink;

import com.sdk.context.MachineContext;
import com.sdk.message.Message;
import com.sdk.statemachine.StateMachine;

/** Where a state machine delivers the messages it makes itself, such as its error reports. */
public interface MessageSink {

    void deliver(Message message, MachineContext context, StateMachine machine);
}
