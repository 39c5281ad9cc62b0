package com.s.flow;

import com.gardatia.chain.ChainBuilder;
import com.s.chain.ChainStep;

/** A chain of card check steps ({@link ChainStep}s, such as the {@link FlowStep}s). */
public final class StepChain<T> extends ChainBuilder<T> {

    public StepChain<T> add(ChainStep<?> step) {
        append(step);
        return this;
    }
}
