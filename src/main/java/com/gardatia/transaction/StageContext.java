package com.gardatia.transaction;

import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

/** The context of a stage listener of a {@link StripeChain}. */
public interface StageContext<T> {

    T getData();

    ProcessingData getProcessing();

    void next();

    /** Ends this chain here; the chain it was started from goes on. */
    void finish();

    void chainTo(Object mapper, Object chain);

    /** Shows the cardholder a message; the transaction goes on. */
    void sendUiRequest(UiRequest request);
}
