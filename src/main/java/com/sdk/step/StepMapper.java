package com.sdk.step;

/** Gives the data a {@link StepChain} runs on. */
public interface StepMapper<T> extends com.gardatia.transaction.StepMapper<T> {

    T map(StepContext context);

    @Override
    default T map(com.gardatia.transaction.StepContext context) {
        return map((StepContext) context);
    }
}
