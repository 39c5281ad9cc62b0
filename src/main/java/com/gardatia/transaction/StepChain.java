package com.gardatia.transaction;

import com.gardatia.chain.ChainBuilder;
import com.gardatia.chain.Handler;

/** A chain of {@link StepListener}s (and of the entry point's {@link TransactionStep}s). */
public final class StepChain<T> extends ChainBuilder<T> {

    public StepChain<T> append(StepListener step) {
        then(step);
        return this;
    }

    public StepChain<T> addAction(Handler step) {
        then(step);
        return this;
    }
}
