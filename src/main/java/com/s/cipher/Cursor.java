package com.s.cipher;

/** Position of a string decoder in its input; holds no table. */
public final class Cursor {
    public int index;
}
