package com.sdk.errors;

/** A message arrived in a state that has no handler for it. */
public final class UnexpectedMessageException extends RuntimeException {

    public UnexpectedMessageException(String message) {
        super(message);
    }
}
