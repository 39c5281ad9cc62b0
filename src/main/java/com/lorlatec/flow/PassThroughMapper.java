package com.lorlatec.flow;

/** Hands the chain the data it was made with. */
public final class PassThroughMapper<T> implements DataMapper<T> {

    private final T data;

    public PassThroughMapper(T data) {
        this.data = data;
    }

    @Override
    public T map(FlowContext context) {
        return data;
    }
}
