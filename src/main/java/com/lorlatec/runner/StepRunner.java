package com.lorlatec.runner;

/** {@link com.lorlatec.chain.Chain} as the data storage steps are handed it. */
public interface StepRunner extends com.lorlatec.chain.Chain {
}
