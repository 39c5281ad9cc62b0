package com.s.er;

import com.s.devices.TlvMap;

/** What the SDK tells the POS: a transaction's outcome or a message for the cardholder, as data objects. */
public final class Event {

    public enum Type {
        OUTCOME,
        UI_REQUEST
    }

    public final Type type;
    public final TlvMap data;

    public Event(Type type, TlvMap data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public String toString() {
        return "Event(" + type + ", " + data + ")";
    }
}
