package com.s.bytes;

/** Two-byte values. */
public final class Shorts {

    private Shorts() {
    }

    /** The value's two bytes, high byte first. */
    public static byte[] toBytes(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }
}
