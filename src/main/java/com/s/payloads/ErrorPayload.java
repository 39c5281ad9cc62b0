package com.s.payloads;

import com.s.errors.ErrorCode;
import com.s.message.Payload;

/** The reply to a request the reader refused: its error code. */
public final class ErrorPayload extends Payload {

    public final ErrorCode errorCode;

    public ErrorPayload(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
