package com.s.transaction;

import com.s.devices.TlvMap;
import com.s.header.Headers;
import com.s.hub.FlowContext;
import com.s.message.Message;
import com.s.state.FlowStates;

/** The context of a transaction flow: its headers, its states, the request that started it and the card's data. */
public class TransactionContext implements FlowContext {

    public final Headers headers;
    public final FlowStates states;
    public final Message request;
    /** The data the card step carried last. */
    public TlvMap transactionData;
    /** The application is to end: the next process result ends it. */
    public boolean endRequested;

    public TransactionContext(Headers headers, FlowStates states, Message request) {
        this.headers = headers;
        this.states = states;
        this.request = request;
    }
}
