package com.gardatia.activation;

import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.TransactionContext;
import com.gardatia.transaction.TransactionStep;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

/**
 * Entry Point protocol activation (EMV Book B 3.2): unless Entry Point restarts, the candidate list
 * of a former selection is dropped; the cardholder is asked to present the card, on a restart with
 * the message the outcome gave for it. The card itself was activated when the session was made.
 */
public final class ProtocolActivationStep implements TransactionStep {

    @Override
    public void perform(TransactionContext context) {
        ProcessingData processing = context.getProcessing();
        OutcomeParameters parameters = processing.outcomeParameters;
        UiRequest onRestart = parameters != null ? parameters.getUiRequestOnRestart() : null;
        if (!processing.Dashboard_3 && processing.You != null) {
            processing.You.clear();
        }
        ((StageContext) context).sendUiRequest(processing.Dashboard_3 && onRestart != null ? onRestart
                : new UiRequest(UiRequest.MessageIdentifier.PRESENT_CARD, UiRequest.Status.READY_TO_READ));
        context.proceed();
    }
}
