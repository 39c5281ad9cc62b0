package com.s.flow;

import com.s.chain.ChainCallback;
import com.s.chain.ChainStep;

/** A step of the card checks; the chain enters it through {@link #execute(ChainCallback, Object)}. */
public interface FlowStep extends ChainStep<Object> {

    @Override
    default void execute(ChainCallback chain, Object input) {
        DefaultImpls.dispatch(this, chain, (FlowContext) input);
    }

    default void process(FlowContext context) {
    }

    final class DefaultImpls {
        public static void dispatch(FlowStep step, ChainCallback chain, FlowContext context) {
            step.process(context);
        }
    }
}
