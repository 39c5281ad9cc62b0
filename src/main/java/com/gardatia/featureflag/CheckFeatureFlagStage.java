package com.gardatia.featureflag;

import com.gardatia.chain.HandlerChain;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeListener;

/**
 * A stage of the kernel's pipeline ({@link com.gardatia.kernel.PipelineBuilder}). It would check
 * the card's feature flags, the Card Feature Descriptor, whose tag number is given nowhere in the
 * tree (no data object carries it): it hands on to the next stage.
 */
public final class CheckFeatureFlagStage implements StripeListener {

    @Override
    public void handle(HandlerChain chain, Object kernelData) {
        StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
    }

    @Override
    public void process(StageContext stripeData) {
        stripeData.next();
    }
}
