package com.s.payload;

import com.s.engine.EncryptedData;
import com.s.message.Payload;

/** A payload that carries data the reader has encrypted. */
public final class EncryptedDataPayload extends Payload {

    public final EncryptedData data;

    public EncryptedDataPayload(EncryptedData data) {
        this.data = data;
    }
}
