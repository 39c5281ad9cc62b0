package com.talrolio.mpos.sdk.transaction.outcome;

/** A message the reader shows the cardholder. */
public final class UiRequest {

    public enum MessageIdentifier {
        PROCESSING_ERROR,
        INSERT_SWIPE_OR_TRY_ANOTHER_CARD
    }

    private UiRequest() {
    }
}
