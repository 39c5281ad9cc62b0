package com.s.codec;

/** Tag values given as text. */
public final class TagValues {

    private TagValues() {
    }

    /** The value a string of hex digits gives. */
    public static ByteData fromString(String hex) {
        return ByteData.fromHex(hex);
    }
}
