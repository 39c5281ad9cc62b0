package com.s.payload;

import com.s.message.Payload;

/** A payload that carries bytes. */
public final class BytesPayload extends Payload {

    public final byte[] bytes;

    public BytesPayload(byte[] bytes) {
        this.bytes = bytes;
    }
}
