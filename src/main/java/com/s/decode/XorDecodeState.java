package com.s.decode;

/** Shared state of the XOR string decoder (lock, index); holds no table. */
public final class XorDecodeState {
    public static final Object lock = new Object();
    public static int index;

    private XorDecodeState() {
    }
}
