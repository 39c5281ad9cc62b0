package com.s.text;

/**
 * Shared state of the keyed string decoder (lock, index, offset). The strings it would decode are
 * blank in this source, so decode refuses.
 */
public final class StringDecoder {
    public static final Object lock = new Object();
    public static int index;
    public static int offset;

    private StringDecoder() {
    }

    public static char[] decode(long key, char[] encoded, int level) {
        throw new IllegalStateException("String " + level + " cannot be decoded: its text is blank");
    }
}
