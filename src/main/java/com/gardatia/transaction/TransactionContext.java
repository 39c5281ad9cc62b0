package com.gardatia.transaction;

import com.talrolio.mpos.sdk.cardreader.config.ReaderConfiguration;
import com.talrolio.mpos.sdk.transaction.TransactionData;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

/** The context of a {@link TransactionStep} or a stage listener: its data and the chain it runs in. */
public interface TransactionContext<T> {

    T getData();

    /** The data of this step's chain, as {@link #getData()}. */
    T state();

    @SuppressWarnings("unchecked")
    default <S> S stepData() {
        return (S) getData();
    }

    /** The data of this step's chain, as {@link #getData()}. */
    default T data() {
        return getData();
    }

    TransactionData getTransactionData();

    ProcessingData getProcessing();

    ReaderConfiguration getConfig();

    /** The raw data of the card the session was activated with. */
    com.gardatia.carddata.CardDataStore getCardSource();

    /** Runs the next step, or ends the chain after its last step. */
    void proceed();

    void next();

    /** Ends the transaction's chains; no further step runs. */
    void stop();

    /** Ends the transaction with a failed outcome. */
    void fail();

    /** Runs the card commands of block, then success, or failure with what they threw. */
    void runAsync(kotlin.jvm.functions.Function0<kotlin.Unit> block, kotlin.jvm.functions.Function0<kotlin.Unit> success,
            kotlin.jvm.functions.Function1<? super Throwable, kotlin.Unit> failure);

    /** The card the steps send their commands to. */
    com.sdk.reader.Reader commands();

    /** The card's work is done: the session stops counting the reader's own time. */
    void stopSession();

    /** The step's card session has ended. */
    void finishStep();

    /** Where the messages to the cardholder go. */
    OutcomeHandler uiHandler();

    /** Runs chain on the data mapper gives; this chain goes on when that one ends. */
    void chainTo(Object mapper, Object chain);

    /** The card the kernel's command steps send their commands to, as {@link #commands()}. */
    default com.sdk.reader.Reader reader() {
        return commands();
    }

    /** Where the kernel's command steps record what they send while tearing recovery is on. */
    com.gardatia.command.CommandRecorder recorder();

    /** Runs block (a card command), then success with what it gave, or failure with what it threw. */
    <R> void execute(kotlin.jvm.functions.Function0<? extends R> block,
            kotlin.jvm.functions.Function1<? super R, kotlin.Unit> success,
            kotlin.jvm.functions.Function1<? super Throwable, kotlin.Unit> failure);

    /** Runs action once delayMillis have passed, unless the task is cancelled first. */
    com.gardatia.timer.ScheduledTask<kotlin.Unit> scheduleDelayed(long delayMillis,
            kotlin.jvm.functions.Function0<kotlin.Unit> action);

    /** The POS's side of the session, which gives the kernel the data it asks for. */
    com.s.ee.TerminalListener services();

    /** Sends a message to the cardholder. */
    void sendUiRequest(com.talrolio.mpos.sdk.transaction.outcome.UiRequest request);

    /** The events of the transaction a step can wait for. */
    com.gardatia.events.EventSource events();

    /** Ends the transaction with the error. */
    void emit(TransactionError error);

    /** Restarts the session's stopwatch. */
    void resetSession();

    /** Ends this chain's steps without an outcome. */
    void finish();
}
