package com.s.decoding;

/** Shared state of the shifting string decoder (lock, index, current char, rotation); holds no table. */
public final class ShiftDecoder {
    public static final Object lock = new Object();
    public static int index;
    public static char current;
    public static int rotation;

    private ShiftDecoder() {
    }
}
