/*
 * Adapts a TerminalListener to the TerminalResponder interface by fixing the session, so each call
 * from a stage is forwarded with that session as its first argument.
 */
package com.s.ee;

import com.talrolio.mpos.sdk.data.external.TerminalCAPublicKey;
import com.talrolio.mpos.sdk.transaction.outcome.TransactionOutcome;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;

public final class BoundTerminalResponder implements TerminalResponder {

    private final TransactionSession session;
    private final TerminalListener listener;
    private final com.sdk.timing.ElapsedTimer clock;

    public BoundTerminalResponder(TransactionSession session, TerminalListener listener, com.sdk.timing.ElapsedTimer clock) {
        this.session = session;
        this.listener = listener;
        this.clock = clock;
    }

    @Override
    public void sendOutcome(TransactionOutcome outcome) {
        // The outcome goes to the bound listener, which for startSession is the session's own
        // handler.
        listener.sendOutcome(session, outcome);
    }

    @Override
    public void sendUiRequest(UiRequest request) {
        listener.sendUiRequest(session, request);
    }

    @Override
    public TerminalCAPublicKey getCAPublicKey(String rid, String index) {
        return listener.getCAPublicKey(session, rid, index);
    }
}
