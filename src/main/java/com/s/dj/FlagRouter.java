/*
 * Chooses a step outcome from CardProduct flags. tertiaryFlag with fourthFlag completes.
 * tertiaryFlag alone, or fifthFlag, leaves the choice to seventhFlag, which accepts or rejects.
 * When neither tertiaryFlag nor fifthFlag is set, the step accepts.
 */
package com.s.dj;

import com.sdk.chain.Chain;
import com.s.transaction2.CardProduct;
import com.sdk.step.StepContext;
import com.sdk.step.StepHandler;

/**
 * Routes the flow to complete, accept or reject depending on the CardProduct flags.
 */
public final class FlagRouter implements StepHandler {

    @Override
    public void process(final Chain chain, final Object context) {
        StepHandler.Defaults.process(this, chain, (StepContext) context);
    }

    @Override
    public void handle(final StepContext context) {
        // tertiaryFlag is checked first, so fifthFlag is only read when tertiaryFlag is false.
        if (((CardProduct) context.getData()).tertiaryFlag) {
            if (((CardProduct) context.getData()).fourthFlag) {
                context.complete();
            } else {
                acceptOrReject(context);
            }
        } else if (((CardProduct) context.getData()).fifthFlag) {
            acceptOrReject(context);
        } else {
            context.accept();
        }
    }

    /**
     * Shared by both branches: seventhFlag true accepts, false rejects.
     */
    private static void acceptOrReject(
        final StepContext<CardProduct> context
    ) {
        if (context.getData().seventhFlag) {
            context.accept();
        } else {
            context.reject();
        }
    }
}
