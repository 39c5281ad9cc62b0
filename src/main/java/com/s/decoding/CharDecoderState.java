package com.s.decoding;

/** Shared state of the keyed char string decoder; holds no table. */
public final class CharDecoderState {
    public static final Object lock = new Object();
    public static int index;
    public static char current;

    private CharDecoderState() {
    }
}
