/*
 * Tests the ApduResponse given as flow data and either completes the flow or proceeds to the next
 * step, as in the chain InitConfig builds ahead of ResultFailureStep.
 */
package com.gardatia.result;

import com.gardatia.apdu.ApduResponse;
import com.gardatia.pipeline.Pipeline;
import com.gardatia.transaction.StripeListener;
import com.gardatia.transaction.TransactionFlow;

/**
 * Completes the flow on a successful response, otherwise continues with the next step.
 */
public final class CheckResultStep implements StripeListener {
    @Override
    public final void execute(Pipeline pipeline, Object data) {
        StripeListener.DefaultImpls.execute(this, pipeline, (TransactionFlow) data);
    }

    @Override
    public final void process(TransactionFlow flow) {
        Object[] logArgs = new Object[1];
        boolean successful = ((ApduResponse) flow.getData()).isSuccessful();
        logArgs[0] = successful;
        if (successful) {
            flow.complete();
            // Without this return, a successful response would also call proceed.
            return;
        }
        flow.proceed();
    }
}
