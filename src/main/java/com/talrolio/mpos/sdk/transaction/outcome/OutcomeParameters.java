package com.talrolio.mpos.sdk.transaction.outcome;

/**
 * Parameters of a transaction's outcome (EMV Book A): the cardholder verification it ends with,
 * the message to show with it and on a restart, and where a restart starts.
 */
public final class OutcomeParameters {
    private final CardholderVerificationMethod cvm;
    private final UiRequest uiRequestOnOutcome;
    private final UiRequest uiRequestOnRestart;
    private final Start start;

    /** Where Entry Point starts again after the outcome; NA: it does not. */
    public enum Start {
        A,
        B,
        C,
        D,
        NA
    }

    public OutcomeParameters(CardholderVerificationMethod cvm) {
        this(cvm, null);
    }

    public OutcomeParameters(CardholderVerificationMethod cvm, UiRequest uiRequestOnOutcome) {
        this(cvm, uiRequestOnOutcome, null, Start.NA);
    }

    public OutcomeParameters(CardholderVerificationMethod cvm, UiRequest uiRequestOnOutcome,
            UiRequest uiRequestOnRestart, Start start) {
        this.cvm = cvm;
        this.uiRequestOnOutcome = uiRequestOnOutcome;
        this.uiRequestOnRestart = uiRequestOnRestart;
        this.start = start;
    }

    public CardholderVerificationMethod getCvm() {
        return cvm;
    }

    public UiRequest getUiRequestOnOutcome() {
        return uiRequestOnOutcome;
    }

    public UiRequest getUiRequestOnRestart() {
        return uiRequestOnRestart;
    }

    public Start getStart() {
        return start;
    }

    @Override
    public String toString() {
        return "OutcomeParameters(cvm=" + cvm + ", start=" + start + ")";
    }
}
