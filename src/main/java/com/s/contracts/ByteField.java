package com.s.contracts;

/** A field of one or more bytes that can be read out and cleared. */
public interface ByteField {

    byte[] toByteArray();

    void clear();
}
