/*
 * Pairs an outcome type with its parameters; the one-argument constructor builds parameters with a
 * null cardholder verification, no messages and start NA, so its getParams is not null.
 */
package com.talrolio.mpos.sdk.transaction.outcome;

/** How a transaction ended, with the parameters of that outcome. */
public final class TransactionOutcome {

    private final OutcomeType type;
    private final OutcomeParameters params;

    public TransactionOutcome(OutcomeType type, OutcomeParameters params) {
        this.type = type;
        this.params = params;
    }

    public TransactionOutcome(OutcomeType type) {
        this(type, new OutcomeParameters(null));
    }

    public OutcomeType getType() {
        return type;
    }

    public OutcomeParameters getParams() {
        return params;
    }

    @Override
    public String toString() {
        // Prints the parameters through their own toString, which shows only the verification
        // method and the start.
        return "TransactionOutcome(" + type + ", " + params + ")";
    }
}
