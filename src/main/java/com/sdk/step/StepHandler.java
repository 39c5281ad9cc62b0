package com.sdk.step;

import com.sdk.chain.Chain;

/**
 * A step of a {@link StepChain}. The chain enters it through {@link #process}; the handler works
 * in {@link #handle} and goes on, completes or rejects through its context.
 */
public interface StepHandler<Data> extends com.gardatia.transaction.StepListener {

    void process(Chain chain, Object context);

    void handle(StepContext<Data> context);

    @Override
    default void handle(com.gardatia.chain.Chain chain, Object context) {
        process((Chain) chain, context);
    }

    final class Defaults {

        public static <Data> void process(StepHandler<Data> handler, Chain<?> chain, StepContext<Data> context) {
            handler.handle(context);
        }
    }
}
