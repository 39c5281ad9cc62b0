package com.gardatia.pending;

import com.gardatia.chain.HandlerChain;
import com.gardatia.transaction.OutcomeHandler;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeListener;

/**
 * The last stage of the kernel's pipeline ({@link com.gardatia.kernel.PipelineBuilder}): the
 * outcome the kernel holds pending goes to the session (approved, declined, online request, try
 * another interface; any other ends the application).
 */
public final class PendingStage implements StripeListener {

    @Override
    public void handle(HandlerChain chain, Object kernelData) {
        StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
    }

    @Override
    public void process(StageContext stripeData) {
        OutcomeHandler.DefaultImpls.complete((OutcomeHandler) stripeData, stripeData.getProcessing().outcomeType, null, false, 7);
    }
}
