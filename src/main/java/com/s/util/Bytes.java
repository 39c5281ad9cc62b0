package com.s.util;

import com.s.codec.ByteData;

/** Byte value the response parsers read; the work is done by {@link ByteData}. */
public interface Bytes extends com.s.codec.Bytes {

    static ByteData fromBytes(byte[] bytes) {
        return ByteData.wrap(bytes);
    }

    static ByteData fromInt(int value) {
        return ByteData.fromInt(value);
    }
}
