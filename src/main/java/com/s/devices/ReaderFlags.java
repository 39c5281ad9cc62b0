package com.s.devices;

import com.s.codec.ByteData;

/** Flags of the reader a processing step reads (one byte). */
public final class ReaderFlags {

    private final ByteData value;

    public ReaderFlags(ByteData value) {
        this.value = value != null ? value : ByteData.ofLength(1);
    }

    /** Byte 1 bit 2. */
    public boolean isBit2Set() {
        return value.isBitSet(0, 2);
    }
}
