package com.s.util;

import com.s.codec.ByteData;

/** Bytes to be shown as hex. */
public final class Hex {

    private Hex() {
    }

    public static ByteData of(byte[] bytes) {
        return ByteData.wrap(bytes);
    }
}
