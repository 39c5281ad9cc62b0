package com.lorlatec.flow;

/** Gives the data a {@link FlowChain} runs on. */
public interface DataMapper<T> {

    T map(FlowContext context);
}
