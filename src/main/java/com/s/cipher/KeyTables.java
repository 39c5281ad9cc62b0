package com.s.cipher;

import com.sdk.cipher.CipherTable;

/** The round function's substitution tables as {@link CipherOps} reads them: the same tables as {@link CipherTable}. */
public final class KeyTables {

    public static final KeyTables instance = new KeyTables();

    public final int[][] sboxes = CipherTable.INSTANCE.tables;

    private KeyTables() {
    }
}
