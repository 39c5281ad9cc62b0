package com.lorlatec.pipeline;

import com.talrolio.mpos.sdk.transaction.TransactionData;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

/** The context of a {@link TransactionStep}. */
public interface Transaction<T> {

    T getData();

    ProcessingData getProcessing();

    TransactionData getTransactionData();

    void proceed();

    /** Ends the transaction with a failed outcome. */
    void fail();

    /** Runs chain on the data mapper gives; this transaction goes on when it ends. */
    void chainTo(Object mapper, Object chain);
}
