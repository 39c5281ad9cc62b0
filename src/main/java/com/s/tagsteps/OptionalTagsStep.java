/*
 * For each tag in OptionalTags.TAGS, fetches that tag's TLV from the processing data, using an
 * empty TLV when the tag is absent, and validates it against the tag's range. Valid contents are
 * copied into the matching tag store entry. Invalid tags are skipped without stopping the flow,
 * and after the loop the chain always continues.
 */
package com.s.tagsteps;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.s.chain.ChainCallback;
import com.s.contracts.TlvRule;
import com.s.flow.FlowContext;
import com.s.flow.FlowStep;
import com.s.optionaltags.OptionalTag;
import com.s.optionaltags.OptionalTags;
import com.s.tagstore.TagEntry;
import com.gardatia.filter.RangeTlvFilter;
import com.s.validation.TlvValidator;

public final class OptionalTagsStep implements FlowStep {

    @Override
    public final void execute(ChainCallback chain, Object input) {
        FlowStep.DefaultImpls.dispatch(this, chain, (FlowContext) input);
    }

    @Override
    public final void process(FlowContext context) {
        for (OptionalTag EMV_TAG : OptionalTags.TAGS) {
            ProcessingData processingData = context.getProcessing();
            Tlv Tlv = processingData.Billing(EMV_TAG.tag);
            if (Tlv == null) {
                // The placeholder lets the range filter judge an absent tag instead of receiving
                // null; whether it passes depends on that tag's range.
                Tlv = new Tlv(EMV_TAG.tag, null, 0, 0, 14, null);
            }
            // A new validator is built for each tag because each one carries that tag's own range.
            boolean match = new TlvValidator((TlvRule) new RangeTlvFilter(EMV_TAG.range), "OptionalCheckStep").validate(
                    Tlv);
            if (match) {
                TagEntry entry = context.getProcessing().Dashboard().Build(EMV_TAG.tag);

                // Only an existing entry is updated; a valid tag with no store entry is left
                // unstored.
                if (entry != null) {
                    entry.value = Tlv.getContent();
                }
                (new Object[1])[0] = Tlv;
                continue;
            }
            (new Object[1])[0] = Tlv;
        }


        context.next();
    }
}
