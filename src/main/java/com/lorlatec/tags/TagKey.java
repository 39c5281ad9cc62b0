package com.lorlatec.tags;

import com.s.eh.TlvEntry;

import java.util.List;

/** The data of the tag export chain: the entries the export steps write. */
public final class TagKey {

    /** Entries by their tag code. */
    public static final class Entries {
        private final List<TlvEntry> entries;

        public Entries(List<TlvEntry> entries) {
            this.entries = entries;
        }

        /** The first entry of the code, or null. */
        public TlvEntry find(String code) {
            for (TlvEntry entry : entries) {
                if (entry.header.name.equals(code)) {
                    return entry;
                }
            }
            return null;
        }
    }

    public final Entries entries;

    public TagKey(List<TlvEntry> entries) {
        this.entries = new Entries(entries);
    }
}
