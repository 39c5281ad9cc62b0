package com.gardatia.internalfilter;

import com.gardatia.chain.HandlerChain;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeListener;

/**
 * A stage of the kernel's pipeline ({@link com.gardatia.kernel.PipelineBuilder}). What it does is
 * given nowhere in the tree, only its place in the pipeline: it hands on to the next stage.
 */
public final class FilterInternalStage implements StripeListener {

    @Override
    public void handle(HandlerChain chain, Object kernelData) {
        StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
    }

    @Override
    public void process(StageContext stripeData) {
        stripeData.next();
    }
}
