package com.gardatia.tlvfilter;

import com.gardatia.matching.Matcher;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

/** The matcher of a named check: a missing data object never matches, and no filter accepts any other. */
public final class CompositeTlvFilter implements Matcher<Tlv> {

    private final Matcher<Tlv> filter;
    private final String name;

    public CompositeTlvFilter(Matcher<Tlv> filter, String name) {
        this.filter = filter;
        this.name = name;
    }

    @Override
    public boolean matches(Tlv tlv) {
        return tlv != null && (filter == null || filter.matches(tlv));
    }

    @Override
    public String toString() {
        return name;
    }
}
