package com.gardatia.fcisteps;

import com.gardatia.chain.Chain;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;

/**
 * Readies the mapped FCI data for the steps after it; the mapper has done the work, so it hands on.
 */
public final class PrepareTlvDataStep implements StepListener {

    @Override
    public final void execute(StepContext context) {
        context.proceed();
    }

    @Override
    public void handle(Chain previousConnection, Object node) {
        StepListener.DefaultImpls.dispatch(this, previousConnection, (StepContext) node);
    }
}
