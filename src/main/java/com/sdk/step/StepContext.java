package com.sdk.step;

/** The context of a {@link StepHandler}: a {@link com.gardatia.transaction.StepContext} with the handlers' ways on. */
public interface StepContext<T> extends com.gardatia.transaction.StepContext<T> {

    /** Ends this chain successfully; the chain it was started from goes on. */
    void complete();

    /** {@link #complete} under the name the finishing handlers call it by. */
    void finish();

    /** The data passed the handler's check: the chain goes on. */
    void accept();

    /** The handler has nothing to do for the data: the chain goes on. */
    void skip();

    /** The data failed the handler's check: the transaction ends with a failed outcome. */
    void reject();
}
