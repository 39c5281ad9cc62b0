package com.s.payload;

import com.s.devices.TlvNode;
import com.s.message.Payload;

/** A payload that carries one TLV node. */
public final class TlvPayload extends Payload {

    public final TlvNode node;

    public TlvPayload(TlvNode node) {
        this.node = node;
    }
}
