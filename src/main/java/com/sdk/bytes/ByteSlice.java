package com.sdk.bytes;

import com.s.codec.ByteData;

/** A byte value read part by part; the work is done by {@link ByteData}. */
public interface ByteSlice extends com.s.codec.Bytes {

    static ByteData wrap(byte[] bytes) {
        return ByteData.wrap(bytes);
    }

    /** The buffer operation {@link ByteData#dispatch} names by (first, second). */
    static Object invoke(int first, int second, int key1, int key2, int key3, Object[] args, int key4) {
        return ByteData.dispatch(first, second, key1, key2, key3, args, key4);
    }

    default byte[] toArray() {
        return toByteArray();
    }

    /** Upper-case hex of the bytes, for traces. */
    default String dump() {
        return toHex();
    }

    /** Wipes the bytes once they are read. */
    default void release() {
        clear();
    }
}
