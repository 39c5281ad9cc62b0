package com.gardatia.transaction;

import com.gardatia.chain.ChainBuilder;
import com.gardatia.chain.Handler;

/** Builds a chain of steps that runs an action of its own once its last step has proceeded. */
public final class StepChainBuilder extends ChainBuilder<Object> {

    public StepChainBuilder addStep(Handler step) {
        then(step);
        return this;
    }

    public StepChainBuilder onComplete(kotlin.jvm.functions.Function0<kotlin.Unit> action) {
        done(context -> action.invoke());
        return this;
    }
}
