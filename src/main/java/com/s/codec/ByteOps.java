package com.s.codec;

/** Bitwise operations over byte ranges. */
public final class ByteOps {

    private ByteOps() {
    }

    /** a[aOffset..] AND b[bOffset..] over length bytes. */
    public static byte[] and(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (a[aOffset + i] & b[bOffset + i]);
        }
        return out;
    }
}
