package com.s.text;

/** Shared state of the block string decoder (lock, position); holds no table. */
public final class DecodeState {
    public static final Object LOCK = new Object();
    public static int position;

    private DecodeState() {
    }
}
