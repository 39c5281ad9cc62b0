package com.core.encoding;

/** Hex text to bytes as {@link com.s.dv.ByteUtils#hexToBytes} reads it. */
public final class HexConverter {

    private HexConverter() {
    }

    public static byte[] toByteArray(String hex) {
        return com.s.dv.ByteUtils.hexToBytes(hex);
    }
}
