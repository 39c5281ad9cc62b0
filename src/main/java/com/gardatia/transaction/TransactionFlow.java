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

    /** The data of this chain, as {@link #getData()}. */
    default T model() {
        return getData();
    }

    /** The card the transaction runs with. */
    com.sdk.reader.Reader cardReader();

    /** Runs the card commands of block; the transaction fails when they throw. */
    void runSession(kotlin.jvm.functions.Function0<kotlin.Unit> block);

    /** Runs the card commands of block, then then; the transaction fails when they throw. */
    void runSession(kotlin.jvm.functions.Function0<kotlin.Unit> block,
            kotlin.jvm.functions.Function1<? super kotlin.Unit, kotlin.Unit> then);

    /** Ends the selection with the outcome. */
    void dispatch(Outcome outcome);
}
