package com.s.decoding;

/** Shared state of the byte-table string decoder; holds no table. */
public final class ByteDecoderState {
    public static final Object lock = new Object();
    public static int index;
    public static int position;
    public static char current;
    public static char previous;

    private ByteDecoderState() {
    }
}
