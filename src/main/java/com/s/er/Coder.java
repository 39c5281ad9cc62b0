package com.s.er;

public interface Coder {
    byte[] toBytes();
    DecodeResult decode(byte[] data) throws com.s.decoding.DecodeException;

    boolean isValid();

    /** The data encoded by the reader's coder. */
    byte[] encode(byte[] data) throws com.s.exceptions.ReaderException;

    /** The data the coder holds, or null when it holds none. */
    byte[] readData();
}
