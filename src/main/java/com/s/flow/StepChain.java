package com.s.flow;

import com.gardatia.chain.ChainBuilder;
import com.s.chain.ChainStep;

/** A chain of card check steps ({@link ChainStep}s, such as the {@link FlowStep}s). */
public final class StepChain<T> extends ChainBuilder<T> {

    public StepChain<T> add(ChainStep<?> step) {
        append(step);
        return this;
    }

    /** What runs once the last step has gone on, instead of going back to the chain it was started from. */
    public StepChain<T> onComplete(Runnable action) {
        done(context -> action.run());
        return this;
    }
}
