package com.lorlatec.tags;

import java.util.Set;

/** A data object whose processed value {@link com.lorlatec.export.TlvExportStep} copies into its entry. */
public final class ExportTag {

    public final String name;

    public final String code;

    private final Set<Integer> formats;

    public ExportTag(String name, String code, Set<Integer> formats) {
        this.name = name;
        this.code = code;
        this.formats = formats;
    }

    /** The entry's format (its {@link com.lorlatec.tlv.EntryType} id) is one this tag can be written to. */
    public boolean acceptsFormat(int formatId) {
        return formats.contains(formatId);
    }
}
