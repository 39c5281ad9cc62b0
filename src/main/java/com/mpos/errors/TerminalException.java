package com.mpos.errors;

/** The reader could not do what the POS asked. */
public class TerminalException extends Exception {

    public TerminalException(String message) {
        super(message);
    }
}
