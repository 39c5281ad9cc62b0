package com.gardatia.transaction;

import com.gardatia.apdu.ApduResponse;

/** A step of a chain that works on a card reply: its context is the {@link TransactionContext} it runs in. */
public interface ProcessingHandler extends StepListener {

    void processOutcome(TransactionContext<ApduResponse> context);

    @Override
    @SuppressWarnings("unchecked")
    default void execute(StepContext context) {
        processOutcome((TransactionContext<ApduResponse>) context);
    }
}
