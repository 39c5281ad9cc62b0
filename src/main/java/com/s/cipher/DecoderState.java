package com.s.cipher;

/** Shared state of a string decoder (lock, index, current char); holds no table. */
public final class DecoderState {
    public static final Object lock = new Object();
    public static int index;
    public static char current;

    private DecoderState() {
    }
}
