package com.s.dj;

import com.sdk.chain.Chain;
import com.s.transaction2.CardProduct;
import com.sdk.step.StepContext;
import com.sdk.step.StepHandler;

/**
 * Completes the flow when either of the first two CardProduct flags is set, otherwise continues.
 */
public final class FlagChecker implements StepHandler {

    @Override
    public void process(final Chain chain, final Object context) {
        StepHandler.Defaults.process(this, chain, (StepContext) context);
    }

    @Override
    public void handle(final StepContext context) {
        // The primary and secondary flags both complete the flow, so their order does not matter;
        // with neither set the flow is accepted.
        if (((CardProduct) context.getData()).primaryFlag) {
            context.complete();
        } else if (((CardProduct) context.getData()).secondaryFlag) {
            context.complete();
        } else {
            context.accept();
        }
    }
}
