package com.gardatia.transaction;

import com.gardatia.chain.ChainBuilder;

/** A chain of {@link StepListener}s. */
public final class StepChain extends ChainBuilder<StepContext> {

    public StepChain append(StepListener step) {
        then(step);
        return this;
    }
}
