package com.s.er;

public interface Coder {
    byte[] toBytes();
    DecodeResult decode(byte[] data) throws com.s.decoding.DecodeException;

    boolean isValid();
}
