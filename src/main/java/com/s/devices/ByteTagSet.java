package com.s.devices;

import com.s.codec.ByteData;

/** Terminal Capabilities, tag 9F33; byte 2 is the CVM capability. */
public final class ByteTagSet extends TlvValue {

    public ByteTagSet(ByteData value, TlvNode parent) {
        super(TagRegistry.lookup(40755), value != null ? value : ByteData.ofLength(3), parent);
    }

    public boolean supportsPlaintextPin() {
        return connect.isBitSet(1, 8);
    }

    /** Enciphered PIN for online verification. */
    public boolean supportsOnlinePin() {
        return connect.isBitSet(1, 7);
    }

    public boolean supportsSignature() {
        return connect.isBitSet(1, 6);
    }

    /** Enciphered PIN for offline verification. */
    public boolean supportsEncipheredPin() {
        return connect.isBitSet(1, 5);
    }

    public boolean supportsNoCvm() {
        return connect.isBitSet(1, 4);
    }
}
