package com.s.cipher;

/** Running position (and key) of one string decoder over its input; holds no table. */
public final class CipherState {
    public int index;
    public int position;
    public int key;
    /** The key char a decoder's step gives. */
    public char output;
}
