/*
 * TLV check stage whose acceptance test is a filter chosen at construction, either a
 * RangeTlvFilter over a tag range or a matcher the caller supplies. That filter is wrapped
 * together with the stage name in a CompositeTlvFilter. Subclasses still supply readTlv and
 * stageName.
 */
package com.gardatia.kernel;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.gardatia.matching.Matcher;
import com.gardatia.tlvfilter.CompositeTlvFilter;
import com.gardatia.filter.RangeTlvFilter;

import kotlin.ranges.IntRange;

public abstract class RangeTlvCheckStage<InputData> extends TlvCheckStage<InputData> {

    private final Matcher<Tlv> tlvFilter;

    @Override
    protected final Matcher<Tlv> createTlvSource() {
        return (Matcher) new CompositeTlvFilter(this.tlvFilter, this.stageName());
    }

    // bit 0 of defaults drops the range, bit 1 builds the filter from the range instead of tlvSource
    public RangeTlvCheckStage(IntRange tags, Matcher tlvSource, int defaults) {
        // Example: defaults 2 with non-null tags gives RangeTlvFilter(tags); defaults 3 gives
        // null; defaults 0 or 1 keeps tlvSource.
        this((defaults & 2) != 0
                ? (Matcher) ((defaults & 1) == 0 && tags != null ? new RangeTlvFilter(tags) : null)
                : tlvSource);
    }

    private RangeTlvCheckStage(Matcher<Tlv> tlvSource) {
        this.tlvFilter = tlvSource;
    }
}
