package com.s.bytes;

import com.s.codec.ByteData;

/** The BER-TLV length field of a value. */
public final class LengthEncoder {

    private LengthEncoder() {
    }

    public static ByteData encode(int length) {
        return ByteData.encodeLength(length);
    }
}
