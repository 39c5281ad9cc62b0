package com.gardatia.torn;

import com.gardatia.chain.HandlerChain;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeListener;

/**
 * A stage of the kernel's pipeline ({@link com.gardatia.kernel.PipelineBuilder}). Recovering a
 * torn transaction needs its log matched on the Card Feature Descriptor and Version Number
 * (DefaultTearingRecoveryLog), whose tag numbers are given nowhere in the tree: it hands on to the
 * next stage, and a command is sent afresh.
 */
public final class TornStage implements StripeListener {

    @Override
    public void handle(HandlerChain chain, Object kernelData) {
        StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
    }

    @Override
    public void process(StageContext stripeData) {
        stripeData.next();
    }
}
