package com.s.parse;

/** Supplies one byte value when asked. */
public interface ByteProvider {

    byte value();
}
