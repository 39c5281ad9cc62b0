package com.lorlatec.flow;

import com.talrolio.mpos.sdk.cardreader.config.ReaderConfiguration;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

/** The context of a {@link FlowStep}. */
public interface FlowContext<T> {

    T getData();

    ProcessingData getProcessing();

    ReaderConfiguration getConfig();

    void proceed();

    void next();

    /** Ends this chain successfully; the chain it was started from goes on. */
    void complete();

    void chainTo(Object mapper, Object chain);
}
