package com.talrolio.mpos.sdk.transaction.outcome;

/** A message the reader shows the cardholder. */
public final class UiRequest {

    public enum MessageIdentifier {
        PROCESSING_ERROR,
        INSERT_SWIPE_OR_TRY_ANOTHER_CARD,
        CARD_READ_OK_REMOVE_CARD
    }

    public enum Status {
        CARD_READ_SUCCESSFULLY
    }

    private final MessageIdentifier messageIdentifier;
    private final Status status;

    public UiRequest(MessageIdentifier messageIdentifier, Status status) {
        this.messageIdentifier = messageIdentifier;
        this.status = status;
    }

    public MessageIdentifier getMessageIdentifier() {
        return messageIdentifier;
    }

    public Status getStatus() {
        return status;
    }
}
