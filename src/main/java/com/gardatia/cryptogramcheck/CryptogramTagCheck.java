/*
 * Builds and runs a nested chain over the collected tag list. The list is wrapped in a
 * TagListMapper, and then a TagDataStep, five ProcessingStep checks and a closing TagResultStep
 * run in that order. When the processing data holds no tag list, the step skips instead of
 * chaining.
 */
package com.gardatia.cryptogramcheck;

import com.talrolio.mpos.sdk.core.emv.tlv.Billing;
import com.gardatia.chain.Chain;
import com.gardatia.processing.ProcessingStep;
import com.gardatia.tagdata.TagDataStep;
import com.gardatia.taglist.TagListMapper;
import com.gardatia.tagresult.TagResultStep;
import com.gardatia.tags.TagDataList;
import com.gardatia.transaction.StepChain;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;
import com.gardatia.transaction.StepMapper;

import kotlin.ranges.IntRange;

/**
 * Runs the tag steps for AIP, ATC, issuer application data, CID and CPR on the collected tag data;
 * skips when no tag data is present.
 */
public final class CryptogramTagCheck implements StepListener {

    /**
     * Each index below is passed as both ends of an inclusive Kotlin IntRange, so IntRange(2, 2)
     * holds only the value 2.
     */
    private final int aipIndex = 2;
    private final int atcIndex = 2;
    private final int cidIndex = 1;
    private final int cprIndex = 2;

    @Override
    public final void execute(StepContext context) {
        StepChain stepChain;
        TagDataList paypassTags = context.getProcessing().dataList;
        // Without a tag list there is nothing for the mapper to wrap, so the step skips and
        // returns before any chain is built.
        if (paypassTags == null) {
            context.skip();
            return;
        }
        StepMapper tagMapper = new TagListMapper(paypassTags);

        StepChain chain = new StepChain()
                .append(new TagDataStep())
                .append(new ProcessingStep(Billing.APPLICATION_INTERCHANGE_PROFILE, new IntRange(aipIndex, aipIndex)))
                .append(new ProcessingStep(Billing.APPLICATION_TRANSACTION_COUNTER_ATC, new IntRange(atcIndex, atcIndex)))
                .append(new ProcessingStep(Billing.ISSUER_APPLICATION_DATA))
                .append(new ProcessingStep(Billing.CRYPTOGRAM_INFORMATION_DATA, new IntRange(cidIndex, cidIndex)))
                .append(new ProcessingStep(Billing.CARD_PROCESSING_REQUIREMENTS_CPR, new IntRange(cprIndex, cprIndex)));

        stepChain = chain
                .append(new TagResultStep());

        context.chainTo(tagMapper, stepChain);
    }

    @Override
    public void handle(Chain previousConnection, Object node) {
        StepListener.DefaultImpls.dispatch(this, previousConnection, (StepContext) node);
    }
}
