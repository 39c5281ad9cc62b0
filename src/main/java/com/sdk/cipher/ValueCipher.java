package com.sdk.cipher;

/** Seed and position of a value-by-value string decoder; holds no table. */
public final class ValueCipher {
    public int seed;
    public int index;
}
