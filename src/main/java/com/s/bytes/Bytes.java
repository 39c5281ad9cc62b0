package com.s.bytes;

import com.s.codec.ByteData;

/** Byte value of the tag objects ({@code DataObject}); the work is done by {@link ByteData}. */
public interface Bytes extends com.s.codec.Bytes {

    static ByteData ofLength(int length) {
        return ByteData.ofLength(length);
    }

    static ByteData of(byte... bytes) {
        return ByteData.of(bytes);
    }

    static ByteData wrap(byte[] bytes) {
        return ByteData.wrap(bytes);
    }

    static ByteData ofInt(int value) {
        return ByteData.fromInt(value);
    }

    static Object dispatch(int first, int second, int key1, int key2, int key3, Object[] args, int key4) {
        return ByteData.dispatch(first, second, key1, key2, key3, args, key4);
    }
}
