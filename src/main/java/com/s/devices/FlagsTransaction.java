package com.s.devices;

import com.s.codec.ByteData;

/** Kernel Configuration, tag DF811B. */
public final class FlagsTransaction extends TlvValue {

    public FlagsTransaction(ByteData value, TlvNode parent) {
        super(TagRegistry.lookup(14647579), value != null ? value : ByteData.ofLength(1), parent);
    }

    /** Byte 1 bit 6: on-device cardholder verification is supported. */
    public boolean isEnabled() {
        return connect.isBitSet(0, 6);
    }

    public boolean isSet() {
        return isEnabled();
    }

    public boolean isActive() {
        return isEnabled();
    }
}
