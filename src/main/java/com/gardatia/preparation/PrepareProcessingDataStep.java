/*
 * Calls prepare on the processing data and then proceeds. As the first step of
 * TransactionDataCheckStep's chain, it runs before DataFlowStep, CryptogramTagCheck and
 * FinalCheckStep.
 */
package com.gardatia.preparation;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.gardatia.chain.Chain;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;

/**
 * Prepares the processing data and continues the flow.
 */
public final class PrepareProcessingDataStep implements StepListener {

    @Override
    public final void execute(StepContext context) {
        ProcessingData processingData = context.getProcessing();

        // Prepare runs before proceed, so the next step sees the prepared data.
        processingData.prepare();

        context.proceed();
    }

    @Override
    public void handle(Chain previousConnection, Object node) {
        StepListener.DefaultImpls.dispatch(this, previousConnection, (StepContext) node);
    }

}
