package com.gardatia.transaction;

import com.gardatia.chain.ChainBuilder;
import com.sdk.reader.Reader;
import com.talrolio.mpos.sdk.card.connectors.CardConnector;
import com.talrolio.mpos.sdk.cardreader.config.ReaderConfiguration;
import com.talrolio.mpos.sdk.transaction.TransactionData;
import com.talrolio.mpos.sdk.transaction.outcome.TryAgainOutcomeType;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

/**
 * A transaction's chains while they run: the data of the chain at work, the transaction's
 * processing data, and where to go on. A step proceeds through its context; a chain started with
 * {@link #chainTo} runs on a context of its own and hands back to this one when it ends. Outcomes
 * end every chain and go to the {@link OutcomeHandler} the transaction was started with.
 */
public class Stage<Data> implements TransactionContext<Data>, StepContext<Data>, StageContext<Data>,
        ProcessingContext, TransactionFlow<Data>, OutcomeHandler, com.gardatia.outcome.OutcomeContext,
        com.lorlatec.flow.FlowContext<Data>,
        com.lorlatec.pipeline.Transaction<Data>, com.s.flow.FlowContext<Data>, com.sdk.step.StepContext<Data>,
        com.s.flow.StepContext<Data> {

    /** What the terminal action analysis rules decided. */
    public enum Decision {
        DECLINE,
        GO_ONLINE,
        TRY_ANOTHER_INTERFACE,
        PID_LIMIT_REACHED
    }

    /** What the chains of one transaction share. */
    private static final class Run {
        final ProcessingData processing;
        final TransactionData transactionData;
        final ReaderConfiguration config;
        final OutcomeHandler outcomes;
        final CardConnector card;
        boolean ended;
        Decision decision;
        final com.gardatia.events.EventSource events = new com.gardatia.events.EventSource();
        /** The session the chains run for, or null. */
        com.s.ee.TransactionSession session;

        Run(ProcessingData processing, TransactionData transactionData, ReaderConfiguration config,
                OutcomeHandler outcomes, CardConnector card) {
            this.card = card;
            this.processing = processing;
            this.transactionData = transactionData;
            this.config = config;
            this.outcomes = outcomes;
        }
    }

    private final Run run;

    private final Data data;

    private ChainBuilder<?> chain;

    /** The context this one's chain was started from, which goes on once the chain has ended. */
    private Stage<?> parent;

    public Stage(Data data, ProcessingData processing, TransactionData transactionData, ReaderConfiguration config,
            OutcomeHandler outcomes) {
        this(data, processing, transactionData, config, outcomes, null);
    }

    /** card: the card the steps send their commands to. */
    public Stage(Data data, ProcessingData processing, TransactionData transactionData, ReaderConfiguration config,
            OutcomeHandler outcomes, CardConnector card) {
        this(new Run(processing, transactionData, config, outcomes, card), data);
    }

    private Stage(Run run, Data data) {
        this.run = run;
        this.data = data;
    }

    /**
     * The chain of a session, on the data the mapper gives of it: its outcomes and messages go to
     * the responder, its card commands to the card the session was activated with.
     */
    @SuppressWarnings("unchecked")
    public Stage(SessionMapper mapper, ChainBuilder<?> chain, com.s.ee.TransactionSession session,
            com.s.dm.TaskFactory tasks, com.s.ee.TerminalResponder responder) {
        this(new Run(session.getProcessing(), session.getTransactionData(), session.getConfig(),
                new SessionOutcomes(responder, session.getProcessing()), session.getTerminalState().getCardConnector()), (Data) mapper.map(session));
        this.run.session = session;
        this.chain = chain;
    }

    /** Runs chain on this context from its first step. */
    public void start(ChainBuilder<?> chain) {
        this.chain = chain;
        chain.proceed(this);
    }

    /** Runs the chain this context was made with from its first step. */
    public void start() {
        start(chain);
    }

    public Decision getDecision() {
        return run.decision;
    }

    /** An outcome ended the transaction, or a step stopped it. */
    public boolean isEnded() {
        return run.ended;
    }

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public Data data() {
        return data;
    }

    @Override
    public Data state() {
        return data;
    }

    /** The data of this step's chain, as {@link #getData()}. */
    @Override
    public Object stepData() {
        return data;
    }

    @Override
    public Data getMappedData() {
        return data;
    }

    @Override
    public ProcessingData getProcessing() {
        return run.processing;
    }

    @Override
    public TransactionData getTransactionData() {
        return run.transactionData;
    }

    @Override
    public ReaderConfiguration getConfig() {
        return run.config;
    }

    @Override
    public com.gardatia.carddata.CardDataStore getCardSource() {
        return run.session != null ? run.session.getCardSource() : null;
    }

    /**
     * A context started without a chain (to run sub-chains from) has nothing to go on with; once
     * its chain has ended, the context it was started from goes on.
     */
    @Override
    public void proceed() {
        if (run.ended || chain == null) {
            return;
        }
        if (chain.isFinished() && parent != null) {
            parent.proceed();
            return;
        }
        chain.proceed(this);
    }

    @Override
    public void next() {
        proceed();
    }

    @Override
    public void complete() {
        if (!run.ended && chain != null) {
            chain.complete(this);
        }
    }

    @Override
    public void finish() {
        complete();
    }

    @Override
    public void skip() {
        proceed();
    }

    @Override
    public void stop() {
        run.ended = true;
        if (chain != null) {
            chain.stop();
        }
    }

    @Override
    public void fail() {
        showMessage(OutcomeCodes.FAILURE, null, false);
    }

    @Override
    public Reader cardReader() {
        return new Reader(run.card);
    }

    /** Runs the card commands, then success, or failed with what they threw. */
    @Override
    public void execute(kotlin.jvm.functions.Function0<kotlin.Unit> message,
            kotlin.jvm.functions.Function0<kotlin.Unit> success,
            kotlin.jvm.functions.Function1<? super Throwable, kotlin.Unit> failed) {
        try {
            message.invoke();
        } catch (RuntimeException e) {
            failed.invoke(e);
            return;
        }
        success.invoke();
    }

    @Override
    public <R> void execute(kotlin.jvm.functions.Function0<? extends R> block,
            kotlin.jvm.functions.Function1<? super R, kotlin.Unit> success,
            kotlin.jvm.functions.Function1<? super Throwable, kotlin.Unit> failure) {
        R result;
        try {
            result = block.invoke();
        } catch (RuntimeException e) {
            failure.invoke(e);
            return;
        }
        success.invoke(result);
    }

    /** The session's record of the commands sent: its processing handler. */
    @Override
    public com.gardatia.command.CommandRecorder recorder() {
        return (com.gardatia.command.CommandRecorder) run.session.getProcessingHandler();
    }

    @Override
    public com.gardatia.timer.ScheduledTask<kotlin.Unit> scheduleDelayed(long delayMillis,
            kotlin.jvm.functions.Function0<kotlin.Unit> action) {
        return com.gardatia.timer.ScheduledTask.schedule(delayMillis, action);
    }

    @Override
    public com.s.ee.TerminalListener services() {
        return run.session != null ? run.session.getSessionHandler() : null;
    }

    @Override
    public void chainTo(Object mapper, Object chain) {
        Stage<Object> sub = new Stage<>(run, map(mapper));
        sub.parent = this;
        ChainBuilder<?> steps = (ChainBuilder<?>) chain;
        steps.onEnd(steps.getDone() != null ? steps.getDone() : context -> proceed());
        sub.start(steps);
    }

    @Override
    public void runAsync(kotlin.jvm.functions.Function0<kotlin.Unit> block, kotlin.jvm.functions.Function0<kotlin.Unit> success,
            kotlin.jvm.functions.Function1<? super Throwable, kotlin.Unit> failure) {
        execute(block, success, failure);
    }

    @Override
    public Reader commands() {
        return cardReader();
    }

    @Override
    public void stopSession() {
        if (run.session != null) {
            run.session.stopSession();
        }
    }

    @Override
    public com.gardatia.events.EventSource events() {
        return run.events;
    }

    @Override
    public void emit(TransactionError error) {
        fail();
    }

    @Override
    public void resetSession() {
        if (run.session != null) {
            run.session.resetSession();
        }
    }

    @Override
    public void finishStep() {
        if (run.session != null) {
            run.session.stopTimer();
        }
    }

    @Override
    public OutcomeHandler uiHandler() {
        return getUiHandler();
    }

    @Override
    public void runSession(kotlin.jvm.functions.Function0<kotlin.Unit> block) {
        runSession(block, unit -> kotlin.Unit.INSTANCE);
    }

    @Override
    public void runSession(kotlin.jvm.functions.Function0<kotlin.Unit> block,
            kotlin.jvm.functions.Function1<? super kotlin.Unit, kotlin.Unit> then) {
        execute(block, () -> then.invoke(kotlin.Unit.INSTANCE), failure -> {
            fail();
            return kotlin.Unit.INSTANCE;
        });
    }

    @Override
    public void dispatch(Outcome outcome) {
        // NO_APPLICATION: no candidate is left, the application ends
        onEndApplication();
    }

    @Override
    public void sendUiRequest(UiRequest request) {
        run.outcomes.requestUi(this, request);
    }

    /** The data a sub-chain runs on, as its mapper gives it from this context. */
    @SuppressWarnings("unchecked")
    private Object map(Object mapper) {
        if (mapper instanceof StripeMapper) {
            return ((StripeMapper<Object>) mapper).map(this);
        }
        if (mapper instanceof StepMapper) {
            return ((StepMapper<Object>) mapper).map(this);
        }
        if (mapper instanceof ContextMapper) {
            return ((ContextMapper<Object>) mapper).map(this);
        }
        if (mapper instanceof com.s.flow.DataMapper) {
            return ((com.s.flow.DataMapper<Object>) mapper).map(this);
        }
        if (mapper instanceof com.lorlatec.flow.DataMapper) {
            return ((com.lorlatec.flow.DataMapper<Object>) mapper).map(this);
        }
        throw new IllegalArgumentException("Not a mapper: " + mapper);
    }

    @Override
    public void prepareOutcome() {
        stopSession();
        finishStep();
    }

    @Override
    public OutcomeHandler getUiHandler() {
        return run.outcomes;
    }

    @Override
    public void finishOutcome() {
        proceed();
    }

    private void decide(Decision decision) {
        run.decision = decision;
        complete();
    }

    @Override
    public void decline() {
        decide(Decision.DECLINE);
    }

    @Override
    public void goOnline() {
        decide(Decision.GO_ONLINE);
    }

    @Override
    public void tryAnotherInterface() {
        decide(Decision.TRY_ANOTHER_INTERFACE);
    }

    @Override
    public void onPidLimitReached() {
        decide(Decision.PID_LIMIT_REACHED);
    }

    private OutcomeHandler end() {
        run.ended = true;
        if (chain != null) {
            chain.stop();
        }
        return run.outcomes;
    }

    @Override
    public void onSelectNext() {
        end().onSelectNext();
    }

    @Override
    public void onOnlineRequest() {
        end().onOnlineRequest();
    }

    @Override
    public void onApproved() {
        end().onApproved();
    }

    @Override
    public void onDeclined() {
        end().onDeclined();
    }

    @Override
    public void onEndApplication() {
        end().onEndApplication();
    }

    @Override
    public void onTryAnotherInterface() {
        end().onTryAnotherInterface();
    }

    @Override
    public void showMessage(int status, UiRequest.MessageIdentifier message, boolean finalTryExchanged) {
        end().showMessage(status, message, finalTryExchanged);
    }

    @Override
    public void onCardRead() {
        end().onCardRead();
    }

    @Override
    public void tryAgain(TryAgainOutcomeType action) {
        end().tryAgain(action);
    }
}
