/*
 * Starts a sub-pipeline whose data is the response stored in the AccountSelectionData.
 * CheckResultStep completes on a successful response, and only an unsuccessful one proceeds to
 * ResultFailureStep.
 */
package com.gardatia.response;

import com.gardatia.account.AccountSelectionData;
import com.gardatia.pipeline.Pipeline;
import com.gardatia.pipeline.PipelineStep;
import com.gardatia.result.CheckResultStep;
import com.gardatia.result.ResultFailureStep;
import com.gardatia.transaction.FixedStripeMapper;
import com.gardatia.transaction.StripeChain;
import com.gardatia.transaction.StripeListener;
import com.gardatia.transaction.StripeMapper;
import com.gardatia.transaction.TransactionFlow;

/**
 * Runs the result check on the response kept in the account selection data.
 */
public final class InitConfig implements StripeListener {
    @Override
    public final void execute(Pipeline pipeline, Object data) {
        StripeListener.DefaultImpls.execute(this, pipeline, (TransactionFlow) data);
    }

    @Override
    public final void process(TransactionFlow flow) {
        // The order matters: with ResultFailureStep first, failure handling would run before the
        // success test. The cast expects AccountSelectionData as flow data.
        flow.chainTo((StripeMapper) new FixedStripeMapper(((AccountSelectionData) flow.getData()).response),
                (Pipeline) new StripeChain().add((PipelineStep) new CheckResultStep())
                .add((PipelineStep) new ResultFailureStep()));
    }
}
