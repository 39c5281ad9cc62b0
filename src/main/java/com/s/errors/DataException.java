package com.s.errors;

/** The data a step needs cannot be had. */
public class DataException extends Exception {

    public DataException(String message) {
        super(message);
    }
}
