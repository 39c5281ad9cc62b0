package com.s.devices;

import com.s.codec.ByteData;

/** Static Data Authentication Tag List, tag 9F4A. */
public final class FooterRecord extends TlvValue {

    public FooterRecord(ByteData value, TlvNode parent) {
        super(TagRegistry.lookup(40778), value != null ? value : ByteData.ofLength(0), parent);
    }
}
