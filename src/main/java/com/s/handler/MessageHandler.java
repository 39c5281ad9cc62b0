package com.s.handler;

import com.s.hub.FlowContext;
import com.s.message.Message;
import com.s.state.StateMachine;

/** Handles a message of a flow in its context; it may move the flow's state machine. */
public interface MessageHandler {

    void handle(Message message, FlowContext context, StateMachine stateMachine);
}
