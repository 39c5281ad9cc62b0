/*
 * Final failure step, reached when ValidateTvrFlowStep proceeds in the chain that
 * CheckTagRequirementsStep builds; it marks the card outcome failed and then ends the transaction
 * with OutcomeCodes.FAILURE.
 */
package com.gardatia.tvr;

import com.gardatia.card.CardData;
import com.gardatia.pipeline.Pipeline;
import com.gardatia.transaction.OutcomeCodes;
import com.gardatia.transaction.OutcomeHandler;
import com.gardatia.transaction.StripeListener;
import com.gardatia.transaction.TransactionFlow;

/**
 * Marks the card data outcome as failed and ends the transaction.
 */
public final class FinalizeTransactionStep implements StripeListener {
    @Override
    public final void execute(Pipeline pipeline, Object data) {
        StripeListener.DefaultImpls.execute(this, pipeline, (TransactionFlow) data);
    }

    @Override
    public final void process(TransactionFlow flow) {
        ((CardData) flow.getData()).outcome.markFailed();
        // The outcome is marked first so it is already failed when the transaction ends.
        OutcomeHandler.DefaultImpls.endTransaction$default((OutcomeHandler) flow, OutcomeCodes.FAILURE, null, false, 6);
    }
}
