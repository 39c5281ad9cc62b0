package com.mpos.data;

import com.s.codec.ByteData;

/** Byte value of the configuration validators; the work is done by {@link ByteData}. */
public interface Bytes extends com.s.codec.Bytes {

    static ByteData fromHex(String hex) {
        return ByteData.fromHex(hex);
    }

    static ByteData fromInt(int value) {
        return ByteData.fromInt(value);
    }

    static ByteData fromBytes(byte[] bytes) {
        return ByteData.wrap(bytes);
    }

    static ByteData fromByte(byte b) {
        return ByteData.fromByte(b);
    }
}
