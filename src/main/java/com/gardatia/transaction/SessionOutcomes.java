/*
 * Turns the outcome callbacks of a session's chains into outcomes and cardholder messages sent
 * through the session's responder. The six outcome callbacks and tryAgain go through send, which
 * attaches the outcome parameters held in the shared processing data. showMessage instead builds
 * its own parameters holding only the message. Card-read and UI requests go out as UI requests,
 * not outcomes.
 */
package com.gardatia.transaction;

import com.gardatia.outcome.OutcomeContext;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeType;
import com.talrolio.mpos.sdk.transaction.outcome.TransactionOutcome;
import com.talrolio.mpos.sdk.transaction.outcome.TryAgainOutcomeType;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;

/** The outcomes and messages of a session's chains, as the session's responder takes them. */
final class SessionOutcomes implements OutcomeHandler {

    private final com.s.ee.TerminalResponder responder;
    private final com.talrolio.mpos.sdk.transaction.processing.ProcessingData processing;

    SessionOutcomes(com.s.ee.TerminalResponder responder,
            com.talrolio.mpos.sdk.transaction.processing.ProcessingData processing) {
        this.responder = responder;
        this.processing = processing;
    }

    /** The outcome with the parameters the kernel gave it (its cardholder verification and message). */
    private void send(OutcomeType type) {
        // Read at each call, not at construction, so parameters set on the processing data later
        // are sent too; null gives an outcome with no parameters.
        OutcomeParameters parameters = processing.outcomeParameters;
        responder.sendOutcome(parameters != null ? new TransactionOutcome(type, parameters) : new TransactionOutcome(type));
    }

    @Override
    public void onSelectNext() {
        send(OutcomeType.SELECT_NEXT);
    }

    @Override
    public void onOnlineRequest() {
        send(OutcomeType.ONLINE_REQUEST);
    }

    @Override
    public void onApproved() {
        send(OutcomeType.APPROVED);
    }

    @Override
    public void onDeclined() {
        send(OutcomeType.DECLINED);
    }

    @Override
    public void onEndApplication() {
        send(OutcomeType.END_APPLICATION);
    }

    @Override
    public void onTryAnotherInterface() {
        send(OutcomeType.TRY_ANOTHER_INTERFACE);
    }

    /** The application ends (whatever the status), with the message to show. */
    @Override
    public void showMessage(int status, UiRequest.MessageIdentifier message, boolean finalTryExchanged) {
        // The processing data's parameters are not used here: the first parameter is null, and a
        // null message gives parameters with no UI request.
        responder.sendOutcome(new TransactionOutcome(OutcomeType.END_APPLICATION,
                new OutcomeParameters(null, message != null ? new UiRequest(message, null) : null)));
    }

    @Override
    public void onCardRead() {
        // Sent as a UI request rather than an outcome, with the successful-read status beside the
        // remove-card message.
        responder.sendUiRequest(new UiRequest(UiRequest.MessageIdentifier.CARD_READ_OK_REMOVE_CARD,
                UiRequest.Status.CARD_READ_SUCCESSFULLY));
    }

    @Override
    public void tryAgain(TryAgainOutcomeType action) {
        // The try-again outcome takes the processing data's parameters through send, as the other
        // outcomes do.
        send(OutcomeType.TRY_AGAIN);
    }

    @Override
    public void requestUi(OutcomeContext context, UiRequest request) {
        // The request goes to the responder as it was given.
        responder.sendUiRequest(request);
    }
}
