package com.s.body;

import com.s.message.Payload;

/** The body of a display request: the UI Request Data's value. */
public final class UiRequestBody extends Payload {

    public final byte[] value;

    public UiRequestBody(byte[] value) {
        this.value = value;
    }
}
