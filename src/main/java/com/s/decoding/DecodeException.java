package com.s.decoding;

/** A {@link com.s.er.Coder} could not decode the data. */
public class DecodeException extends Exception {

    public DecodeException(String message) {
        super(message);
    }
}
