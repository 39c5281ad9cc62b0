package com.s.decoding;

/**
 * Shared state of the XOR string decoder (lock, running index and step). The strings it would
 * decode are blank in this source, so prepare refuses.
 */
public final class XorDecoder {
    public static final Object lock = new Object();
    public static int index;
    public static int step;

    private XorDecoder() {
    }

    public static char[] prepare(long key, char[] encoded, int offset) {
        throw new IllegalStateException("String " + offset + " cannot be decoded: its text is blank");
    }
}
