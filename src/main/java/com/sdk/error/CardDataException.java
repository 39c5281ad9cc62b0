package com.sdk.error;

/** Card data that cannot be read or does not pass its checks. */
public final class CardDataException extends RuntimeException {

    public CardDataException(String message) {
        super(message);
    }

    public CardDataException(Throwable cause) {
        super(cause);
    }
}
