/*
 * Runs a sub-pipeline over the same flow data. ValidateTvrFlowStep checks the given tag against
 * the given range and completes when the check passes; a failed check proceeds to
 * FinalizeTransactionStep, which marks the card outcome failed and ends the transaction.
 */
package com.gardatia.tvr;

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.gardatia.pipeline.Pipeline;
import com.gardatia.pipeline.PipelineStep;
import com.gardatia.transaction.FixedStripeMapper;
import com.gardatia.transaction.StripeChain;
import com.gardatia.transaction.StripeListener;
import com.gardatia.transaction.StripeMapper;
import com.gardatia.transaction.TransactionFlow;

import kotlin.ranges.IntRange;

public final class CheckTagRequirementsStep implements StripeListener {
    private final EmvTag tag;
    private final IntRange range;

    public CheckTagRequirementsStep(EmvTag tag, IntRange range) {
        this.tag = tag;
        this.range = range;
    }

    @Override
    public final void execute(Pipeline pipeline, Object data) {
        StripeListener.DefaultImpls.execute(this, pipeline, (TransactionFlow) data);
    }

    @Override
    public final void process(TransactionFlow flow) {
        // The sub-pipeline's steps cast their data to CardData, so this step must run on card
        // data.
        flow.chainTo((StripeMapper) new FixedStripeMapper(flow.getData()),
                (Pipeline) new StripeChain().add((PipelineStep) new ValidateTvrFlowStep(tag, range))
                .add((PipelineStep) new FinalizeTransactionStep()));
    }
}
