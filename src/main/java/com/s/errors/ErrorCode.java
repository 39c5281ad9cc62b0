package com.s.errors;

/** Why the reader refused a request. */
public final class ErrorCode {

    public final int code;

    public ErrorCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "ErrorCode(" + code + ")";
    }
}
