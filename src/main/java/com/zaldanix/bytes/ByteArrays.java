package com.zaldanix.bytes;

/** Comparison and conversion of unsigned big-endian byte arrays. */
public final class ByteArrays {

    private ByteArrays() {
    }

    /**
     * Compares length bytes of a from aOffset with those of b from bOffset as unsigned numbers:
     * 1 when a's are greater, -1 when smaller, 0 when equal.
     */
    public static int compare(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        for (int i = 0; i < length; i++) {
            int x = a[aOffset + i] & 0xFF;
            int y = b[bOffset + i] & 0xFF;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /** The bytes as an unsigned big-endian number (the last eight bytes count). */
    public static long toLong(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            value = value << 8 | (b & 0xFF);
        }
        return value;
    }
}
