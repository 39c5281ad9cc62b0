package com.s.er;

public interface Coder {
    byte[] toBytes();
    DecodeResult decode(byte[] data) throws com.s.decoding.DecodeException;

    boolean isValid();

    /** The data encoded by the reader's coder; a coder that does not encode refuses. */
    default byte[] encode(byte[] data) throws com.s.exceptions.ReaderException {
        throw new com.s.exceptions.ReaderException(null, "This coder does not encode");
    }

    /** The data the coder holds, or null when it holds none. */
    default byte[] readData() {
        return null;
    }
}
