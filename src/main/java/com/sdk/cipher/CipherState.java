package com.sdk.cipher;

/**
 * Shared state of the string decoders (lock, key, running index). It holds no table and decodes
 * nothing itself.
 */
public final class CipherState {

    public static final Object lock = SharedState.lock;

    public static int key;

    public static int index;

    private CipherState() {
    }
}
