package com.s.gj;

/**
 * Unchecked exception carrying either a message or a wrapped cause.
 *
 * @see RuntimeException
 */
public final class WrappedParseException extends RuntimeException {
    public WrappedParseException(String message) {
        super(message);
    }

    /**
     * The message becomes the cause's toString(), as with RuntimeException(Throwable).
     */
    public WrappedParseException(Exception exception) {
        super(exception);
    }
}
