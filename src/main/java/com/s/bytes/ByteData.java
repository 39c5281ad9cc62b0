package com.s.bytes;

/** Byte value used to build command data; the work is done by {@link com.s.codec.ByteData}. */
public interface ByteData extends com.s.codec.Bytes {

    static com.s.codec.ByteData fromHex(String hex) {
        return com.s.codec.ByteData.fromHex(hex);
    }

    static com.s.codec.ByteData allocate(int length) {
        return com.s.codec.ByteData.ofLength(length);
    }

    static com.s.codec.ByteData fromTag(int tag) {
        return com.s.codec.ByteData.fromTag(tag);
    }
}
