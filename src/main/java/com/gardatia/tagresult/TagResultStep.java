package com.gardatia.tagresult;

import com.gardatia.chain.Chain;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;

/** Closes the tag checks: every check has passed once it runs, so it hands on. */
public final class TagResultStep implements StepListener {

    @Override
    public final void execute(StepContext context) {
        context.proceed();
    }

    @Override
    public void handle(Chain previousConnection, Object node) {
        StepListener.DefaultImpls.dispatch(this, previousConnection, (StepContext) node);
    }
}
