package com.zaldanix.devices;

import com.s.codec.ByteData;
import com.s.devices.TagRegistry;
import com.s.devices.TlvNode;
import com.s.devices.TlvValue;

/** Application Interchange Profile, tag 82. */
public final class BitFlagSet extends TlvValue {

    public BitFlagSet(ByteData value, TlvNode parent) {
        super(TagRegistry.lookup(130), value != null ? value : ByteData.ofLength(2), parent);
    }

    /** Byte 1 bit 2: on-device cardholder verification is supported. */
    public boolean isBit2Set() {
        return connect.isBitSet(0, 2);
    }

    /** Byte 2 bit 1: the relay resistance protocol is supported. */
    public boolean isEnabled() {
        return connect.isBitSet(1, 1);
    }

    /** Byte 1 bit 5: cardholder verification is supported. */
    public boolean isCvmSupported() {
        return connect.isBitSet(0, 5);
    }
}
