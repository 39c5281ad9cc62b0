package com.s.flow;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

/** The context of a {@link FlowStep}. */
public interface FlowContext<T> {

    T getData();

    ProcessingData getProcessing();

    com.talrolio.mpos.sdk.transaction.TransactionData getTransactionData();

    com.talrolio.mpos.sdk.cardreader.config.ReaderConfiguration getConfig();

    void next();

    /** Ends the transaction with a failed outcome. */
    void fail();

    void chainTo(Object mapper, Object chain);
}
