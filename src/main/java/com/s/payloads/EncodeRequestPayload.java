package com.s.payloads;

import com.s.codec.ByteData;
import com.s.message.Payload;

/** A request to have the reader's coder encode data. */
public final class EncodeRequestPayload extends Payload {

    public final ByteData data;

    public EncodeRequestPayload(ByteData data) {
        this.data = data;
    }
}
