package com.s.gj;

/**
 * A {@link ParseException2} is thrown when an exception occurs during the data parsing process.
 *
 * @see Exception
 */
public final class ParseException2 extends Exception {
    /**
     * Leaves the detail message null, so getMessage() returns null for this form.
     */
    public ParseException2() {
    }

    public ParseException2(String str) {
        super(str);
    }

    /**
     * Keeps the cause so the original failure stays in the stack trace.
     */
    public ParseException2(String str, Throwable th) {
        super(str, th);
    }
}
