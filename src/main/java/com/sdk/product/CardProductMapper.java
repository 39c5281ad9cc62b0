/*
 * Builds a CardProduct from the context's processing data, reading accessory, account, entry point
 * and kernel values in constructor order.
 */
package com.sdk.product;

import com.talrolio.mpos.sdk.cardreader.entrypoint.model.EntryPointOutcome;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.sdk.step.StepContext;
import com.sdk.step.StepMapper;

/** Maps the processing data of the context to a CardProduct. */
public final class CardProductMapper implements StepMapper {

    @Override
    public Object map(final StepContext context) {
        final ProcessingData data = context.getProcessing();
        EntryPointOutcome outcome;
        // A null entry point outcome yields false for that argument, so the mapping does not need
        // the outcome to exist.
        return new CardProduct(
            data.accessories().isOnlineCryptogramRequired(),
            data.accounts().primaryFlag,
            data.accounts().secondaryFlag,
            (outcome = data.entryPoint.outcome) != null ? outcome.isEnabled() : false,
            data.getKernelInfo().getLevel(),
            data.processingFlag,
            data.getKernelInfo().getMode()
        );
    }
}
