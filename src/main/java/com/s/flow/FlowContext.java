package com.s.flow;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

/** The context of a {@link FlowStep}. */
public interface FlowContext<T> {

    T getData();

    ProcessingData getProcessing();

    void next();

    /** Ends the transaction with a failed outcome. */
    void fail();

    void chainTo(Object mapper, Object chain);
}
