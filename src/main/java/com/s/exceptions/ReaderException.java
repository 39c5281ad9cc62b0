package com.s.exceptions;

import com.s.errors.ErrorCode;

/** The reader refused a request, with its error code. */
public class ReaderException extends Exception {

    private final ErrorCode errorCode;

    public ReaderException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode errorCode() {
        return errorCode;
    }
}
