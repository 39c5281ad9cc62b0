package com.talrolio.mpos.sdk.transaction;

import com.talrolio.mpos.sdk.cardreader.config.ReaderConfiguration;

/** A transaction as the reader runs it: what was asked for, under which configuration, and its timings. */
public interface Transaction {

    ReaderConfiguration getConfig();

    TransactionData getTransactionData();

    /** How long the reader itself worked on the transaction, in milliseconds. */
    long getReaderTime();

    /** How long the transaction took, less the time spent waiting, in milliseconds. */
    long getExecutionTime();

    /** Ends the transaction: its tasks stop and the application ends. */
    void cancel();
}
