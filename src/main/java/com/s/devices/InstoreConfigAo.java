package com.s.devices;

import com.s.codec.ByteData;

/** CVM Capability – No CVM Required, tag DF8119. */
public final class InstoreConfigAo extends InstoreMessage {

    public InstoreConfigAo(ByteData value) {
        super(TagRegistry.lookup(14647577), value != null ? value : ByteData.ofLength(1));
    }
}
