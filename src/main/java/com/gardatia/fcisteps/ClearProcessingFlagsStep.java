/*
 * Runs first in the FCI chain, so each later FCI step starts with the pending, complete and failed
 * record flags all false, whatever an earlier run left.
 */
package com.gardatia.fcisteps;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.gardatia.chain.Chain;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;

/**
 * Resets the record flags of the processing data.
 */
public final class ClearProcessingFlagsStep implements StepListener {

    @Override
    public final void execute(StepContext context) {
        ProcessingData processing = context.getProcessing();

        // All three flags are written before proceed is called, so the next step already sees the
        // cleared values.
        processing.recordPending = false;
        processing.recordComplete = false;
        processing.recordFailed = false;

        Object formatArgs[] = {processing.recordPending, processing.recordComplete, processing.recordFailed};
        context.proceed();
    }

    @Override
    public void handle(Chain previousConnection, Object node) {
        StepListener.DefaultImpls.dispatch(this, previousConnection, (StepContext) node);
    }
}
