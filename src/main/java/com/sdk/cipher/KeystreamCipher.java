package com.sdk.cipher;

/**
 * Position of a keystream string decoder. The keystream is drawn from tables that are blank in this
 * source, so none is generated: generate refuses, as ReflectionCache does.
 */
public final class KeystreamCipher {
    public int index;
    public int offset;

    public static char[] generate(long key, char[] encoded, int seed) {
        throw new IllegalStateException("Keystream " + seed + " cannot be generated: its tables are blank");
    }
}
