package com.s.devices;

import com.s.codec.ByteData;

/** ODA status of the reader (tag FF000013). */
public final class ContactlessFlags extends TlvValue {

    public ContactlessFlags(ByteData value, TlvNode parent) {
        super(TagRegistry.lookup(-16777197), value != null ? value : ByteData.ofLength(1), parent);
    }

    /** Bit 8: CDA is to be performed. */
    public boolean isEnabled() {
        return connect.isBitSet(0, 8);
    }
}
