/*
 * Combines an optional length filter with a DefaultTlvFilter and accepts a tlv only when both
 * accept it; the name is stored, but matches does not read it.
 */
package com.gardatia.filter;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

public final class NamedTlvFilter implements com.gardatia.base.Filter {
    private final String name;
    private final com.gardatia.base.Filter<Tlv> defaultFilter;
    private final com.gardatia.base.Filter<Tlv> lengthFilter;

    /**
     * Public entry point; always pairs the given length filter, which may be null, with a new
     * DefaultTlvFilter.
     */
    public NamedTlvFilter(com.gardatia.base.Filter lengthFilter, String name) {
        this(lengthFilter, new DefaultTlvFilter(), name);
    }

    private NamedTlvFilter(com.gardatia.base.Filter<Tlv> lengthFilter, com.gardatia.base.Filter<Tlv> defaultFilter, String name) {
        this.lengthFilter = lengthFilter;
        this.defaultFilter = defaultFilter;
        this.name = name;
    }

    @Override
    public final boolean test(Object obj) {
        // Casts the argument to Tlv, so a non-Tlv value throws ClassCastException.
        return matches((Tlv) obj);
    }

    // Both filters are always evaluated; a missing length filter accepts every tlv
    public final boolean matches(Tlv tlv) {
        com.gardatia.base.Filter<Tlv> lengthFilter = this.lengthFilter;
        boolean lengthMatches = lengthFilter != null ? lengthFilter.test(tlv) : true;
        boolean defaultMatches = this.defaultFilter.test(tlv);
        return lengthMatches && defaultMatches;
    }
}
