package com.s.flow;

/** Gives the data a {@link StepChain} of card checks runs on. */
public interface DataMapper<T> {

    T map(FlowContext context);
}
