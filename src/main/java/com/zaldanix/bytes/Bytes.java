package com.zaldanix.bytes;

import com.s.codec.ByteData;

/** Byte value of the CVM rules; the work is done by {@link ByteData}. */
public interface Bytes extends com.s.codec.Bytes {

    static ByteData wrap(byte[] bytes) {
        return ByteData.wrap(bytes);
    }

    static ByteData of(byte... bytes) {
        return ByteData.of(bytes);
    }

    static ByteData copyOf(com.s.codec.Bytes value) {
        return ByteData.wrap(value.toByteArray());
    }

    /** Same length and the same bytes. */
    default boolean isEqualTo(com.s.codec.Bytes other) {
        return other != null && java.util.Arrays.equals(toByteArray(), other.toByteArray());
    }
}
