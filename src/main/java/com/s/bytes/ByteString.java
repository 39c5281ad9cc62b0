package com.s.bytes;

import com.s.codec.ByteData;

/** A byte string of the handlers' traces; the work is done by {@link ByteData}. */
public interface ByteString extends com.s.codec.Bytes {

    static ByteData of(byte[] bytes) {
        return ByteData.wrap(bytes);
    }
}
