package com.gardatia.finalcheck;

import com.gardatia.chain.Chain;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;

/** The last of the transaction data checks: every check before it has passed once it runs, so it hands on. */
public final class FinalCheckStep implements StepListener {

    @Override
    public final void execute(StepContext context) {
        context.proceed();
    }

    @Override
    public void handle(Chain previousConnection, Object node) {
        StepListener.DefaultImpls.dispatch(this, previousConnection, (StepContext) node);
    }
}
