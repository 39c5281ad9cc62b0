/*
 * Accepts a tlv when its length lies in the inclusive IntRange given at construction; with 1..16,
 * a length of 16 passes and 17 fails.
 */
package com.gardatia.filter;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

import kotlin.ranges.IntRange;

public final class RangeTlvFilter implements com.gardatia.base.Filter {
    private final IntRange range;

    public RangeTlvFilter(IntRange range) {
        this.range = range;
    }

    @Override
    public final boolean test(Object obj) {
        return this.range.contains(((Tlv) obj).getLength());
    }
}
