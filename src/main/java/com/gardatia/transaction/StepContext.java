package com.gardatia.transaction;

import com.talrolio.mpos.sdk.cardreader.config.ReaderConfiguration;
import com.talrolio.mpos.sdk.transaction.TransactionData;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

/** The context of a {@link StepListener}. */
public interface StepContext<T> {

    T getData();

    /** The data the chain's mapper gave, as {@link #getData()}. */
    T getMappedData();

    ProcessingData getProcessing();

    TransactionData getTransactionData();

    ReaderConfiguration getConfig();

    void proceed();

    void chainTo(Object mapper, Object chain);

    /** The card is read, as after the last record: the session and the step's timer stop. */
    void prepareOutcome();

    /** Where the messages to the cardholder go. */
    OutcomeHandler getUiHandler();

    /** Goes on to the outcome, the card read: the cardholder may remove the card. */
    void finishOutcome();

    /** Ends this chain's steps without an outcome. */
    void finish();

    /** Passes over this step: the chain goes on. */
    void skip();
}
