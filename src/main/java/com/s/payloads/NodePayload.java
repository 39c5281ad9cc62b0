package com.s.payloads;

import com.s.devices.TlvNode;
import com.s.message.Payload;

/** A payload that carries one TLV node. */
public final class NodePayload extends Payload {

    public final TlvNode node;

    public NodePayload(TlvNode node) {
        this.node = node;
    }
}
