/*
 * Converts byte arrays to hex text and reads decimal numbers whose digits sit one per byte or one
 * per four-bit nibble. toScaled builds on toLong, which builds on toNibbles.
 */
package com.s.dv;

public final class ByteFormat {
    public static final String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);

        for (byte element : b) {
            sb.append(ByteUtils.byteToHexChars(element));
        }

        return sb.toString();
    }

    // Reads the digits stored one per byte from index "from" to index "to", both inclusive.
    public static final int parseDecimal(byte[] bytes, int from, int to) {
        int n = 0;

        for (int i = from; i <= to; ++i) {
            // Bytes are used as raw digit values, so {1, 2, 3} from 0 to 2 gives 123.
            n = n * 10 + bytes[i];
        }

        return n;
    }

    public static final byte[] toNibbles(byte[] bytes) {
        byte[] result = new byte[bytes.length << 1];
        int length = bytes.length;

        for (int i = 0; i < length; ++i) {
            byte b = bytes[i];
            result[i << 1] = (byte) (b >>> 4 & 15);
            result[(i << 1) + 1] = (byte) (b & 15);
        }

        return result;
    }

    public static final long toLong(byte[] bytes) {
        byte[] nibbles = toNibbles(bytes);
        int length = nibbles.length;
        long res = 0L;

        for (int i = 0; i < length; ++i) {
            // Each nibble is one decimal digit, so {0x12, 0x34} gives 1234, and toScaled with 2
            // places gives 12.34.
            res = res * 10L + nibbles[i];
        }

        return res;
    }

    public static final double toScaled(byte[] bytes, int decimalPlaces) {
        return toLong(bytes) / Math.pow(10.0D, decimalPlaces);
    }
}
