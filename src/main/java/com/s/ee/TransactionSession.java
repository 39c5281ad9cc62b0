/*
 * Extends the SDK Transaction and the card data source with session access and lifecycle calls:
 * starting or running stage chains, cancelling, releasing tasks, timing control and readiness
 * checks.
 */
package com.s.ee;

import com.talrolio.mpos.sdk.transaction.Transaction;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.gardatia.carddata.CardDataStore;
import com.gardatia.processing.CardDataSource;
import com.gardatia.state.OperationResult;
import com.gardatia.chain.ChainBuilder;

public interface TransactionSession extends Transaction, CardDataSource {
    ProcessingData getProcessing();
    OperationResult getTerminalState();
    TerminalListener getSessionHandler();
    CardDataSource getProcessingHandler();
    boolean isCancelled();
    /**
     * In DefaultTransactionSession, this is runSession with getSessionHandler as the end listener.
     */
    void startSession(ChainBuilder<?> setupStripe);
    void runSession(ChainBuilder<?> setupStripe, TerminalListener endStripeListener);
    void releaseSession();
    boolean isSessionReady();
    void stopSession();
    void stopTimer();
    void resetSession();
    CardDataStore getCardSource();
    void clearIfDevelopment();
}
