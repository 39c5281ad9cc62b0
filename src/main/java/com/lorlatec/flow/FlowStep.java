package com.lorlatec.flow;

import com.lorlatec.chain.Chain;
import com.lorlatec.chain.Handler;

/** A step of a {@link FlowChain}; the chain enters it through {@link #onEvent}. */
public interface FlowStep extends Handler {

    default void onEvent(Chain chain, Object context) {
        DefaultImpls.dispatch(this, chain, (FlowContext) context);
    }

    default void execute(FlowContext context) {
    }

    final class DefaultImpls {
        public static void dispatch(FlowStep step, Chain chain, FlowContext context) {
            step.execute(context);
        }
    }
}
