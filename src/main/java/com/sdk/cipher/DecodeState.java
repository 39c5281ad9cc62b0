package com.sdk.cipher;

/** Shared state of the table string decoders (lock, length, running index); holds no table. */
public final class DecodeState {

    public static final Object lock = SharedState.lock;

    public static int length;

    public static int index;

    private DecodeState() {
    }
}
