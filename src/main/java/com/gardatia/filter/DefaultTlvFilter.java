package com.gardatia.filter;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

/** Accepts a data object that has content. */
public final class DefaultTlvFilter implements com.gardatia.base.Filter<Tlv> {

    @Override
    public boolean test(Object value) {
        return value instanceof Tlv && ((Tlv) value).getContent() != null;
    }
}
