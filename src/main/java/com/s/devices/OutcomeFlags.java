package com.s.devices;

import com.s.codec.ByteData;

/** Additional Terminal Capabilities, tag 9F40. */
public final class OutcomeFlags extends TlvValue {

    public OutcomeFlags(ByteData value, TlvNode parent) {
        super(TagRegistry.lookup(40768), value != null ? value : ByteData.ofLength(5), parent);
    }

    /** Byte 1 bit 8: the terminal dispenses cash. */
    public boolean isSet() {
        return connect.isBitSet(0, 8);
    }
}
