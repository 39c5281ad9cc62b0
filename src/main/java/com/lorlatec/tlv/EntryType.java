package com.lorlatec.tlv;

/** The format of a data object's entry, by its id. */
public final class EntryType {

    public final int id;

    public EntryType(int id) {
        this.id = id;
    }
}
