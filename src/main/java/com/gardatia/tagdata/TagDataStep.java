package com.gardatia.tagdata;

import com.gardatia.chain.Chain;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;

/** Opens the tag checks: the mapper has given their data, so it hands on. */
public final class TagDataStep implements StepListener {

    @Override
    public final void execute(StepContext context) {
        context.proceed();
    }

    @Override
    public void handle(Chain previousConnection, Object node) {
        StepListener.DefaultImpls.dispatch(this, previousConnection, (StepContext) node);
    }
}
