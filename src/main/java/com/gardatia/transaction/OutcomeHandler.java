package com.gardatia.transaction;

import com.talrolio.mpos.sdk.transaction.outcome.TryAgainOutcomeType;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;

/**
 * Actions taken for the outcome of a transaction.
 */
public interface OutcomeHandler {

    void onSelectNext();

    void onOnlineRequest();

    void onApproved();

    void onDeclined();

    void onEndApplication();

    void onTryAnotherInterface();

    void showMessage(int status, UiRequest.MessageIdentifier message, boolean finalTryExchanged);

    void onCardRead();

    void tryAgain(TryAgainOutcomeType action);

    /** Ends the transaction with the status and message given. */
    default void sendOutcome(int status, UiRequest.MessageIdentifier message) {
        showMessage(status, message, false);
    }

    /** Shows the cardholder a message; the outcome follows separately. */
    default void requestUi(com.gardatia.outcome.OutcomeContext context, UiRequest request) {
    }

    /** Ends the transaction with the default outcome: status 0 and INSERT_SWIPE_OR_TRY_ANOTHER_CARD. */
    default void handleOutcome() {
        Defaults.showMessageWithDefaults(this, 0, null, false, 7);
    }

    final class Defaults {
        /** Calls showMessage, replacing each argument whose bit is set in {@code mask} by its default. */
        public static void showMessageWithDefaults(OutcomeHandler h, int status,
                UiRequest.MessageIdentifier msg, boolean finalTry, int mask) {
            // Bit 1 sends status 0, bit 2 sends INSERT_SWIPE_OR_TRY_ANOTHER_CARD, and bit 4 sends
            // false; e.g. mask 5 keeps only msg from the caller.
            h.showMessage(
                    (mask & 1) != 0 ? 0 : status,
                    (mask & 2) != 0 ? UiRequest.MessageIdentifier.INSERT_SWIPE_OR_TRY_ANOTHER_CARD : msg,
                    (mask & 4) != 0 ? false : finalTry
            );
        }

        /** {@link #showMessageWithDefaults} under the names the steps call it by. */
        public static void finish(OutcomeHandler h, int status, UiRequest.MessageIdentifier msg, boolean finalTry,
                int mask) {
            showMessageWithDefaults(h, status, msg, finalTry, mask);
        }

        public static void terminate(OutcomeHandler h, int status, UiRequest.MessageIdentifier msg, boolean finalTry,
                int mask) {
            showMessageWithDefaults(h, status, msg, finalTry, mask);
        }

        public static void finishWithOutcome(OutcomeHandler h, int status, UiRequest.MessageIdentifier msg) {
            showMessageWithDefaults(h, status, msg, false, 4);
        }
    }

    /** {@link Defaults#showMessageWithDefaults} under the names the other steps call it by. */
    final class DefaultImpls {
        public static void reportOutcome(OutcomeHandler h, int status, UiRequest.MessageIdentifier msg,
                boolean finalTry, int mask) {
            Defaults.showMessageWithDefaults(h, status, msg, finalTry, mask);
        }

        public static void endTransaction$default(OutcomeHandler h, int status, UiRequest.MessageIdentifier msg,
                boolean finalTry, int mask) {
            Defaults.showMessageWithDefaults(h, status, msg, finalTry, mask);
        }

        public static void sendOutcome(OutcomeHandler h, int status, UiRequest.MessageIdentifier msg,
                boolean finalTry, int mask) {
            Defaults.showMessageWithDefaults(h, status, msg, finalTry, mask);
        }

        /** Ends the transaction with the outcome type; the application ends with the message. */
        public static void complete(OutcomeHandler h,
                com.talrolio.mpos.sdk.transaction.outcome.OutcomeType type, UiRequest.MessageIdentifier msg,
                boolean finalTry, int mask) {
            switch (type) {
                case APPROVED:
                    h.onApproved();
                    break;
                case DECLINED:
                    h.onDeclined();
                    break;
                case ONLINE_REQUEST:
                    h.onOnlineRequest();
                    break;
                case SELECT_NEXT:
                    h.onSelectNext();
                    break;
                case TRY_ANOTHER_INTERFACE:
                    h.onTryAnotherInterface();
                    break;
                default:
                    Defaults.showMessageWithDefaults(h, OutcomeCodes.END_APPLICATION, msg, finalTry, mask);
            }
        }

        /** Fails the transaction for the reason given. */
        public static void fail(OutcomeHandler h, FailureType reason, UiRequest.MessageIdentifier msg,
                boolean finalTry, int mask) {
            Defaults.showMessageWithDefaults(h, OutcomeCodes.FAILURE, msg, finalTry, mask & ~1);
        }
    }
}
