package com.sdk.step;

/** The context of a {@link StepHandler}: a {@link com.gardatia.transaction.StepContext} with the handlers' ways on. */
public interface StepContext<T> extends com.gardatia.transaction.StepContext<T> {

    /** Ends this chain successfully; the chain it was started from goes on. */
    void complete();

    /** {@link #complete} under the name the finishing handlers call it by. */
    void finish();

    /** Ends the transaction with a failed outcome. */
    void fail();

    /** The data passed the handler's check: the chain goes on. */
    default void accept() {
        proceed();
    }

    /** The handler has nothing to do for the data: the chain goes on. */
    default void skip() {
        proceed();
    }

    /** The data failed the handler's check: the transaction ends with a failed outcome. */
    default void reject() {
        fail();
    }
}
