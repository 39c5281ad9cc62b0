package com.sdk.step;

import com.gardatia.chain.ChainBuilder;

/** A chain of {@link StepHandler}s. */
public final class StepChain extends ChainBuilder<Object> {

    public StepChain then(StepHandler<?> step) {
        append(step);
        return this;
    }
}
