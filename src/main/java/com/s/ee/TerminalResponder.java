package com.s.ee;

import com.talrolio.mpos.sdk.data.external.TerminalCAPublicKey;
import com.talrolio.mpos.sdk.transaction.outcome.TransactionOutcome;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;

/**
 * Terminal operations available to a running stage.
 */
public interface TerminalResponder {
    /**
     * Same operations as TerminalListener without the session argument, which the implementation
     * supplies.
     */
    void sendOutcome(TransactionOutcome outcome);
    void sendUiRequest(UiRequest request);
    TerminalCAPublicKey getCAPublicKey(String rid, String index);
}
