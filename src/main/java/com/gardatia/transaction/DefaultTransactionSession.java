/*
 * Holds one transaction's configuration, data, terminal state and card data, and runs its stages.
 * Timing comes from three sources: the terminal state's recorded timings, an injected clock and a
 * stopwatch the session owns. getExecutionTime subtracts both waits from the connection time, and
 * getReaderTime then subtracts the terminal's own processing. Card-data queries are forwarded to
 * the processing handler, while cancel and runSession use the task factory and session handler to
 * end or start stage work.
 */
package com.gardatia.transaction;

import com.talrolio.mpos.sdk.cardreader.config.ReaderConfiguration;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.TransactionData;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeType;
import com.talrolio.mpos.sdk.transaction.outcome.TransactionOutcome;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

public final class DefaultTransactionSession implements com.s.ee.TransactionSession {

    private final ReaderConfiguration configuration;
    private final TransactionData transactionData;
    private final com.gardatia.state.OperationResult terminalState;
    private final ProcessingData processingData;
    private final com.s.ee.TerminalListener sessionHandler;
    private final com.sdk.timing.Stopwatch stopwatch;
    /**
     * Set only by cancel and never cleared, so a session cancels at most once.
     */
    private boolean cancelled;
    private final com.gardatia.carddata.CardDataStore cardDataSource;
    private final com.gardatia.processing.CardDataSource processingHandler;
    private final com.s.dm.TaskFactory taskFactory;
    private final com.sdk.timing.ElapsedTimer clock;

    /**
     * Private so the public constructor can choose the clock; the stopwatch is created here for
     * each session, so its elapsed time belongs to this session alone.
     */
    private DefaultTransactionSession(ReaderConfiguration configuration,
                  TransactionData transactionData,
                  com.gardatia.state.OperationResult terminalState,
                  ProcessingData processingData,
                  com.s.ee.TerminalListener sessionHandler,
                  com.gardatia.carddata.CardDataStore cardDataSource,
                  com.gardatia.processing.CardDataSource processingHandler,
                  com.s.dm.TaskFactory taskFactory,
                  com.sdk.timing.ElapsedTimer clock) {
        this.configuration = configuration;
        this.transactionData = transactionData;
        this.terminalState = terminalState;
        this.processingData = processingData;
        this.sessionHandler = sessionHandler;
        this.cancelled = false;
        this.cardDataSource = cardDataSource;
        this.processingHandler = processingHandler;
        this.taskFactory = taskFactory;
        this.clock = clock;
        this.stopwatch = new com.sdk.timing.Stopwatch();
    }

    @Override
    public ReaderConfiguration getConfig() {
        return configuration;
    }

    @Override
    public TransactionData getTransactionData() {
        return transactionData;
    }

    @Override
    public com.gardatia.state.OperationResult getTerminalState() {
        return terminalState;
    }

    @Override
    public ProcessingData getProcessing() {
        return processingData;
    }

    @Override
    public com.s.ee.TerminalListener getSessionHandler() {
        return sessionHandler;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public com.gardatia.carddata.CardDataStore getCardSource() {
        return cardDataSource;
    }

    @Override
    public com.gardatia.processing.CardDataSource getProcessingHandler() {
        return processingHandler;
    }

    public DefaultTransactionSession(ReaderConfiguration configuration,
          TransactionData transactionData,
          com.gardatia.state.OperationResult terminalState,
          ProcessingData processingData,
          com.s.ee.TerminalListener sessionHandler,
          com.gardatia.carddata.CardDataStore cardDataSource,
          com.gardatia.processing.CardDataSource processingHandler,
          com.s.dm.TaskFactory taskFactory) {
        // Passes a new Stopwatch as the clock, so the clock and the session stopwatch are two
        // separate instances.
        this(
                configuration,
                transactionData,
                terminalState,
                processingData,
                sessionHandler,
                cardDataSource,
                processingHandler,
                taskFactory,
                new com.sdk.timing.Stopwatch()
        );
    }

    @Override
    public long getReaderTime() {
        // Example: an execution time of 3500 and a terminal execution time of 2000 give a reader
        // time of 1500.
        final long executionTime = getExecutionTime();
        final long terminalProcessing = terminalState.getTimings().getExecutionTime();

        return executionTime - terminalProcessing;
    }

    @Override
    public long getExecutionTime() {
        // Starts from the connection time in the terminal state and subtracts the time spent
        // waiting on the clock and on the session stopwatch; 5000, 1200 and 300 give 3500.
        final long executionTimeStart = terminalState.getTimings().getConnectionTime();
        final long waitingTimeOnProcessing = clock.getElapsedMillis();
        final long waitingTimeOnSession = stopwatch.getElapsedMillis();

        return executionTimeStart - waitingTimeOnProcessing - waitingTimeOnSession;
    }

    @Override
    public void stopSession() {
        // Starting the stopwatch here means the time until stopTimer is later subtracted in
        // getExecutionTime.
        stopwatch.start();
    }

    @Override
    public void stopTimer() {
        stopwatch.stop();
    }

    @Override
    public void resetSession() {
        // Discards the elapsed time already counted, so getExecutionTime stops subtracting it.
        stopwatch.reset();
    }

    @Override
    public void clear() {
        processingData.clear();
    }

    @Override
    public void cancel() {
        // Returns early on a repeat call, so tasks are reset and END_APPLICATION is sent only once
        // per session.
        if (cancelled) return;
        cancelled = true;
        // Tasks are reset and processing data cleared before the outcome goes out, so the session
        // handler receives it after both steps.
        taskFactory.reset();
        clear();
        sessionHandler.sendOutcome(this, new TransactionOutcome(OutcomeType.END_APPLICATION));
    }

    @Override
    public void runSession(com.gardatia.chain.ChainBuilder<?> setupStripe,
                           com.s.ee.TerminalListener endStripeListener) {
        // The stage gets the session itself and a responder that binds this session to
        // endStripeListener, so steps report outcomes and UI requests to that listener without
        // passing the session.
        new Stage<>(
                new SessionMapper(),
                setupStripe,
                this,
                taskFactory,
                new com.s.ee.BoundTerminalResponder(this, endStripeListener, clock)
        ).start();
    }

    @Override
    public void releaseSession() {
        // Resets the task factory only; processing data and the cancelled flag stay as they are.
        taskFactory.reset();
    }

    @Override
    public void startSession(com.gardatia.chain.ChainBuilder<?> setupStripe) {
        // Uses the session's own handler as the end listener for the stages.
        runSession(setupStripe, getSessionHandler());
    }

    @Override
    public boolean isSessionReady() {
        // True only when processing is built, the development flag is set and no card snapshot has
        // been added yet; outside development it is always false.
        final boolean built = getProcessing().built();
        final boolean development = getProcessing().development;
        return built
                && development
                && !getProcessingHandler().hasSnapshot();
    }

    @Override
    public void clearIfDevelopment() {
        // Clears the processing handler's card data, unlike clear(), which clears the processing
        // data.
        if (getProcessing().development) {
            getProcessingHandler().clear();
        }
    }

    // --- CardDataSource delegation ---

    @Override
    public void addSnapshot(com.sdk.card.CardSnapshot data) {
        // Each CardDataSource method below forwards to the processing handler, so calls through
        // the session and through getProcessingHandler see the same state.
        processingHandler.addSnapshot(data);
    }

    @Override
    public boolean contains(com.gardatia.processing.CardEntry data) {
        return processingHandler.contains(data);
    }

    @Override
    public boolean hasSnapshot() {
        return processingHandler.hasSnapshot();
    }

    @Override
    public void setSource(com.gardatia.source.ReadSource source) {
        processingHandler.setSource(source);
    }

    @Override
    public com.gardatia.source.ReadSource getSource() {
        return processingHandler.getSource();
    }

    @Override
    public int count() {
        return processingHandler.count();
    }

    @Override
    public Tlv getTlv() {
        return processingHandler.getTlv();
    }

}
