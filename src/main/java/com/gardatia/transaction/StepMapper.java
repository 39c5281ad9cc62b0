package com.gardatia.transaction;

/** Gives the data a {@link StepChain} runs on. */
public interface StepMapper<T> {

    T map(StepContext context);
}
