package com.gardatia.result;

import com.gardatia.pipeline.Pipeline;
import com.gardatia.transaction.StripeListener;
import com.gardatia.transaction.TransactionFlow;

/**
 * Fails the flow: it runs after {@link CheckResultStep} only for an unsuccessful response.
 */
public final class ResultFailureStep implements StripeListener {
    @Override
    public final void execute(Pipeline pipeline, Object data) {
        StripeListener.DefaultImpls.execute(this, pipeline, (TransactionFlow) data);
    }

    @Override
    public final void process(TransactionFlow flow) {
        flow.fail();
    }
}
