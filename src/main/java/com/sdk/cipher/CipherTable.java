package com.sdk.cipher;

/**
 * The four substitution tables of the block cipher's round function ({@link CipherUtils#substitute}), 256 entries
 * each. Nothing in the tree fills them: they stay blank, so the round function mixes only zeros.
 */
public final class CipherTable {

    public static final CipherTable INSTANCE = new CipherTable();

    public final int[][] tables = new int[4][256];

    private CipherTable() {
    }
}
