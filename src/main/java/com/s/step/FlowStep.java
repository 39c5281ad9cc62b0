package com.s.step;

import com.s.gw.Hub;
import com.s.handler.MessageHandler;
import com.s.hub.FlowContext;
import com.s.logging.LogTag;
import com.s.message.Message;
import com.s.state.StateMachine;
import com.s.transaction.TransactionContext;

/**
 * A step of a transaction flow on the hub: it handles a message by keeping the message, the
 * transaction's context and the state machine and running {@link #execute()}.
 */
public abstract class FlowStep implements MessageHandler {

    protected final Hub hub;
    protected final LogTag log = LogTag.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
    /** The message being handled. */
    protected Message incoming;
    protected TransactionContext context;
    protected StateMachine stateMachine;

    protected FlowStep(Hub hub) {
        this.hub = hub;
    }

    @Override
    public void handle(Message message, FlowContext context, StateMachine stateMachine) {
        this.incoming = message;
        this.context = (TransactionContext) context;
        this.stateMachine = stateMachine;
        execute();
    }

    public abstract void execute();
}
