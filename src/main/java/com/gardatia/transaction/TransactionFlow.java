package com.gardatia.transaction;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

/** The context of a flow listener. */
public interface TransactionFlow<T> {

    T getData();

    ProcessingData getProcessing();

    void proceed();

    /** Ends this chain successfully; the chain it was started from goes on. */
    void complete();

    void fail();

    void chainTo(Object mapper, Object chain);
}
