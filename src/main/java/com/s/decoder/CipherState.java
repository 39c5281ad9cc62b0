package com.s.decoder;

/**
 * Shared state of the block string decoder (lock, position, the two half-blocks). Its round
 * function needs tables that are blank in this source, so round refuses.
 */
public final class CipherState {
    public static final Object lock = new Object();
    public static int position;
    public static int index;
    public static int left;
    public static int right;

    private CipherState() {
    }

    public static void reverseArray(int[] values) {
        for (int i = 0, j = values.length - 1; i < j; i++, j--) {
            int swap = values[i];
            values[i] = values[j];
            values[j] = swap;
        }
    }

    public static int round(int half) {
        throw new IllegalStateException("Block cannot be decoded: its tables are blank");
    }
}
