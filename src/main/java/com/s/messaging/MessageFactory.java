package com.s.messaging;

import com.s.process.ProcessKey;

/** Makes the messages a component sends; they go out from the component's {@link #address}. */
public abstract class MessageFactory {

    protected final ProcessKey address;

    protected MessageFactory(ProcessKey address) {
        this.address = address;
    }

    public ProcessKey getAddress() {
        return address;
    }
}
