package com.s.validation;

/** A value that fails its check. */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
