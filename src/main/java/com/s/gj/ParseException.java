package com.s.gj;

/**
 * A {@link ParseException} is thrown when an exception occurs during the data parsing process.
 *
 * @see Exception
 */
public final class ParseException extends Exception {
    /**
     * Leaves the detail message null, so getMessage() returns null for this form.
     */
    public ParseException() {
    }

    public ParseException(String str) {
        super(str);
    }

    /**
     * Keeps the cause so the original failure stays in the stack trace.
     */
    public ParseException(String str, Throwable th) {
        super(str, th);
    }
}
