package com.gardatia.dataflow;

import com.gardatia.chain.Chain;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;

/** The data step of the transaction data checks; what it would check is given nowhere, so it hands on to the tag checks. */
public final class DataFlowStep implements StepListener {

    @Override
    public final void execute(StepContext context) {
        context.proceed();
    }

    @Override
    public void handle(Chain previousConnection, Object node) {
        StepListener.DefaultImpls.dispatch(this, previousConnection, (StepContext) node);
    }
}
