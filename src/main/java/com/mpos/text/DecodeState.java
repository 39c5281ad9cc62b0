package com.mpos.text;

/**
 * Position of a string decoder. The strings it would decode are blank in this source, so none is
 * decoded: decode refuses, as {@link com.s.reflect.ReflectionCache} does.
 */
public final class DecodeState {
    public int index;
    public int keyIndex;

    public static char[] decode(long key, char[] encoded, int offset) {
        throw new IllegalStateException("String " + offset + " cannot be decoded: its text is blank");
    }
}
