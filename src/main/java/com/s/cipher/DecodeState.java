package com.s.cipher;

/** Position of a string decoder in its input; holds no table. */
public final class DecodeState {
    public int index;
    public int length;
}
