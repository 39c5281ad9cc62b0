package com.s.buffers;

import com.s.codec.ByteData;

/** A byte buffer of the processing steps; the work is done by {@link ByteData}. */
public interface Bytes extends com.s.codec.Bytes {

    static ByteData allocate(int length) {
        return ByteData.ofLength(length);
    }
}
