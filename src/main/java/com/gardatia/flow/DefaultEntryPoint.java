/*
 * Routes a card transaction through one of several step chains and then hands it to a registered
 * kernel. Kernels are kept by identifier in one map that every flow shares. KernelActivationStep,
 * the last step of each chain, starts the first kernel whose identifier matches a session
 * candidate. The full, default and flagged flows run under a RestartHandlingListener: one outcome
 * type resets the session and reruns selection, another restarts through configureDefault, and the
 * rest go on to the session handler.
 */
package com.gardatia.flow;

import com.talrolio.mpos.sdk.data.external.TerminalCAPublicKey;
import com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataRequest;
import com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataResponse;
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageRequest;
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageResponse;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeType;
import com.talrolio.mpos.sdk.transaction.outcome.TransactionOutcome;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.gardatia.activation.ProtocolActivationStep;
import com.gardatia.chain.ActionChain;
import com.gardatia.combination.CombinationSelectionStep;
import com.gardatia.engine.Kernel;
import com.payment.entrypoint.PreProcessingStage;
import com.gardatia.selection.SelectApplicationStep;
import com.s.ee.TerminalListener;
import com.s.ee.TransactionSession;
import com.gardatia.steps.PassThroughStep;
import com.gardatia.transaction.OutcomeHandler;
import com.gardatia.transaction.StepChain;
import com.gardatia.transaction.TransactionContext;
import com.gardatia.transaction.TransactionStep;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class DefaultEntryPoint implements EntryPoint {
    /**
     * This is a HashMap, so its iteration order is unspecified. When several kernels match, which
     * one counts as first depends on that order.
     */
    final HashMap<com.talrolio.mpos.sdk.cardreader.entrypoint.model.KernelIdentifier, Kernel> kernels = new HashMap<>();

    @Override
    public final void register(
            com.talrolio.mpos.sdk.cardreader.entrypoint.model.KernelIdentifier entry,
            Kernel kernel) {
        // Registering an identifier again replaces the kernel stored for it. A kernel registered
        // after a flow's activation step has run is not seen by that run.
        this.kernels.put(entry, kernel);
    }

    @Override
    public final void startFullFlow(TransactionSession session) {
        // Runs the full step order: pass-through, card data, pre-processing, protocol activation,
        // combination selection, application selection and kernel activation. The listener wraps
        // the session handler so that restart outcomes are caught.
        session.runSession(new StepChain().addAction(new PassThroughStep())
                .addAction(new CardDataStep()).addAction(new PreProcessingStage())
                .addAction(new ProtocolActivationStep()).addAction(new CombinationSelectionStep())
                .addAction(new SelectApplicationStep()).addAction(new KernelActivationStep()), new RestartHandlingListener(session.getSessionHandler()));

    }

    @Override
    public final void startSimpleFlow(TransactionSession session) {
        // Uses startSession with no RestartHandlingListener and only checks the data length before
        // kernel activation.
        session.startSession(new StepChain().addAction(new PassThroughStep()).
                addAction(new LengthValidator()).addAction(new KernelActivationStep()));
    }

    @Override
    public final void configureDefault(TransactionSession session) {
        RestartHandlingListener listener = new RestartHandlingListener(session.getSessionHandler());
        // Skips pre-processing, protocol activation and combination selection. The second restart
        // case of the listener also comes back through this method.
        StepChain<TransactionSession> addAction = new StepChain().addAction(new CardDataStep())
                .addAction(new SelectApplicationStep()).addAction(new KernelActivationStep());
        session.runSession(addAction, listener);
    }

    @Override
    public final void startFlaggedFlow(TransactionSession session) {
        RestartHandlingListener listener = new RestartHandlingListener(session.getSessionHandler());
        StepChain<TransactionSession> addAction = new StepChain().addAction(new CardDataStep())
                .addAction(new ProtocolActivationStep()).addAction(new SelectApplicationStep()).addAction(new KernelActivationStep());

        // Sets the same processing flag that the listener's first restart case sets, before the
        // chain runs.
        session.getProcessing().Dashboard_3 = true;
        session.runSession(addAction, listener);
    }

    /**
     * An inner, non-static class, so it reads the kernels map of the enclosing entry point
     * instance.
     */
    final class KernelActivationStep implements TransactionStep {
        public KernelActivationStep() {
        }

        @Override
        public final void runAction(ActionChain chain, Object input) {
            TransactionStep.DefaultImpls.runAction(this, chain, (TransactionContext) input);
        }

        @Override
        public final void perform(TransactionContext context) {
            TransactionSession session = (TransactionSession) context.getData();
            // Keeps only the kernels whose identifier Dashboard value passes the prefix check
            // against the candidates in You. The LinkedHashMap holds them in the order the HashMap
            // iterates.
            Map linkedHashMap = new LinkedHashMap();
            for (Map.Entry entry : DefaultEntryPoint.this.kernels.entrySet()) {
                if (session.getProcessing().You.hasCandidateWithPrefix(((com.talrolio.mpos.sdk.cardreader.entrypoint.model.KernelIdentifier) entry.getKey()).Dashboard)) {
                    linkedHashMap.put(entry.getKey(), entry.getValue());
                }
            }
            Kernel kernel = null;
            // If, for example, two kernels match, the first key in iteration order is chosen and
            // the other is ignored.
            if (!linkedHashMap.keySet().isEmpty()) {
                (new Object[1])[0] = ((com.talrolio.mpos.sdk.cardreader.entrypoint.model.KernelIdentifier) CollectionsKt.first(linkedHashMap.keySet())).Build;
                kernel = (Kernel) linkedHashMap.get(CollectionsKt.first(linkedHashMap.keySet()));
            }
            // When no kernel matches, a failure outcome is sent through the default sendOutcome
            // and the chain does not proceed.
            if (kernel == null) {
                OutcomeHandler.DefaultImpls.sendOutcome((OutcomeHandler) context, 0, null,
                        false, 7);
            } else {
                // proceed is not called here, so the chain ends and control passes to the kernel.
                kernel.start(session);
            }
        }
    }

    final class CardDataStep implements TransactionStep {
        public CardDataStep() {
        }

        @Override
        public final void runAction(ActionChain chain, Object input) {
            TransactionStep.DefaultImpls.runAction(this, chain, (TransactionContext) input);
        }

        @Override
        public final void perform(TransactionContext context) {
            // Stores the card source data on the processing data as Build_3 before moving to the
            // next step.
            context.getProcessing().Build_3 = context.getCardSource().getData();
            context.proceed();
        }
    }

    final class LengthValidator implements TransactionStep {
        /**
         * Card data passes only if its length is exactly this value. A length of 3 or 5 instead
         * sends the same failure outcome as a missing kernel.
         */
        private final int expectedLength = 4;

        public LengthValidator() {
        }

        @Override
        public final void runAction(ActionChain chain, Object input) {
            TransactionStep.DefaultImpls.runAction(this, chain, (TransactionContext) input);
        }

        @Override
        public final void perform(TransactionContext context) {
            ProcessingData processing = context.getProcessing();
            if (this.expectedLength == context.getCardSource().getData().length) {
                context.proceed();
            } else {
                (new Object[1])[0] = context.getCardSource().getData().length;
                OutcomeHandler.DefaultImpls.sendOutcome((OutcomeHandler) context, 0, null,
                        false, 7);
            }
        }
    }

    /**
     * Wraps a TerminalListener. UI requests, extended logging, data storage and CA key lookups are
     * forwarded unchanged to the delegate, while sendOutcome is intercepted.
     */
    final class RestartHandlingListener implements TerminalListener {
        private static final byte[] ENCODED = {};
        private static final int SEED;

        private final TerminalListener delegate;

        static {
            SEED = 72;
        }

        public RestartHandlingListener(TerminalListener delegate) {
            this.delegate = delegate;
        }

        /**
         * Reads the outcome type's switch index by reflection and maps it through the SwitchMaps
         * table to a case number. Cases 1 and 2 restart the session and return without forwarding.
         * Case 3 and any other value forward the outcome.
         */
        @Override
        public final void sendOutcome(TransactionSession session, TransactionOutcome outcome) {
            try {
                OutcomeType type = outcome.getType();
                int[] switchMap = SwitchMaps.$SwitchMap$com$discover$mpos$sdk$transaction$outcome$OutcomeType;
                int index;
                // The outcome type's switch index is read through a method whose name is encoded.
                try {
                    Object[] decoded = new Object[1];
                    decode((byte) 0, (byte) 0, 0, decoded);
                    index = (Integer) OutcomeType.class.getMethod((String) decoded[0], null).invoke(type, null);
                } catch (Throwable e) {
                    // Unwraps the reflective wrapper so the invoked method's own exception
                    // surfaces. An exception that has no cause is rethrown as it is.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                switch (switchMap[index]) {
                    case 1: {
                        Object[] outcomeArgs = new Object[]{outcome, outcome.getParams().getStart()};
                        // Clears the session before rerunning: it resets the session, sets the
                        // flag, clears the You candidates, calls compliance and stores the new
                        // outcome parameters.
                        session.resetSession();
                        ProcessingData processing = session.getProcessing();
                        processing.Dashboard_3 = true;
                        processing.You.clear();
                        processing.compliance();
                        session.getProcessing().outcomeParameters = outcome.getParams();
                        // The rerun starts at card data and includes protocol and combination
                        // selection, but not pass-through or pre-processing. A new listener wraps
                        // it so a later restart outcome is handled again.
                        session.runSession(new StepChain().addAction(new CardDataStep())
                                .addAction(new ProtocolActivationStep()).addAction(new CombinationSelectionStep())
                                .addAction(new SelectApplicationStep()).addAction(new KernelActivationStep()), new RestartHandlingListener(session.getSessionHandler()));
                        return;
                    }
                    case 2: {
                        Object[] repeatArgs = new Object[]{outcome, outcome.getParams().getStart()};
                        // Calls compliance on the processing data, then reruns the shorter default
                        // chain. The outcome is not forwarded.
                        session.getProcessing().compliance();
                        DefaultEntryPoint.this.configureDefault(session);
                        return;
                    }
                    case 3: {
                        outcome.getParams().getStart();
                        break;
                    }
                    default:
                        break;
                }
                // The outcome goes to session.getSessionHandler() rather than to delegate. Every
                // listener built in this class is constructed from that same handler.
                session.getSessionHandler().sendOutcome(session, outcome);
            } catch (Throwable thrown) {
                // Rethrows any throwable, checked ones included, without wrapping it.
                throw sneakyThrow(thrown);
            }
        }

        @Override
        public final void sendUiRequest(TransactionSession session, UiRequest uiRequest) {
            this.delegate.sendUiRequest(session, uiRequest);
        }

        @Override
        public final void processExtendedLogging(ExtendedLoggingDataRequest extendedLoggingDataRequest, Function1<? super ExtendedLoggingDataResponse, Unit> function1) {
            this.delegate.processExtendedLogging(extendedLoggingDataRequest, function1);
        }

        @Override
        public final void processDataStorage(DataStorageRequest dataStorageRequest, Function1<? super DataStorageResponse, Unit> function1) {
            this.delegate.processDataStorage(dataStorageRequest, function1);
        }

        @Override
        public final TerminalCAPublicKey getCAPublicKey(TransactionSession session, String caRid, String caKi) {
            return this.delegate.getCAPublicKey(session, caRid, caKi);
        }

        // Rebuilds an encoded string from ENCODED into out[0].
        private static void decode(byte lengthSeed, byte indexSeed, int valueSeed, Object[] out) {
            // Output length is 7 minus four times lengthSeed. The first byte comes from valueSeed,
            // and reading of source starts at four times indexSeed plus four.
            int value = valueSeed * 2 + 111;
            int lengthOffset = lengthSeed * 4;
            byte[] source = ENCODED;
            int cursor = indexSeed * 4 + 4;
            byte[] result = new byte[7 - lengthOffset];
            int last = 6 - lengthOffset;
            build: {
                int delta;
                int position;
                int readIndex;
                if (source == null) {
                    delta = value;
                    position = 0;
                    readIndex = cursor;
                } else {
                    position = 0;
                    result[position] = (byte) value;
                    if (position == last) {
                        break build;
                    }
                    delta = source[cursor];
                    position++;
                    readIndex = cursor;
                    cursor = value;
                }
                while (true) {
                    readIndex++;
                    // Each later byte is the previous byte minus the next source byte minus one,
                    // stopping once the last position is written.
                    cursor = cursor + -delta - 1;
                    result[position] = (byte) cursor;
                    if (position == last) {
                        break;
                    }
                    delta = source[readIndex];
                    position++;
                }
            }
            // The deprecated String(byte[], int) constructor with hibyte 0 turns each byte into a
            // char made of that byte's low 8 bits.
            out[0] = new String(result, 0);
        }

        /**
         * T is inferred as an unchecked type at the call site, so a checked throwable escapes
         * without being declared. The RuntimeException return type lets callers write throw in
         * front of the call.
         */
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
