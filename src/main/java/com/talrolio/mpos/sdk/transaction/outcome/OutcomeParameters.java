package com.talrolio.mpos.sdk.transaction.outcome;

/** Parameters of a transaction's outcome: the cardholder verification it ends with. */
public final class OutcomeParameters {

    private final CardholderVerificationMethod cvm;

    public OutcomeParameters(CardholderVerificationMethod cvm) {
        this.cvm = cvm;
    }

    public CardholderVerificationMethod getCvm() {
        return cvm;
    }

    @Override
    public String toString() {
        return "OutcomeParameters(cvm=" + cvm + ")";
    }
}
