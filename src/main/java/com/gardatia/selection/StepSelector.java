/*
 * Chooses and immediately starts one of two command steps:
 * BuildApplicationSelectionWithoutListCommand when processing data holds a data storage record
 * whose data has content, and ExtendedLoggingCommandStep otherwise.
 */
package com.gardatia.selection;

import com.talrolio.mpos.sdk.data.readdatarecord.DataStorage;
import com.gardatia.command.CommandStep;
import com.gardatia.command.ExtendedLoggingCommandStep;
import com.gardatia.pipeline.Pipeline;
import com.gardatia.transaction.StripeListener;
import com.gardatia.transaction.TransactionContext;
import com.gardatia.transaction.TransactionFlow;

/**
 * Picks the command variant depending on whether additional configuration data with content was supplied.
 */
public final class StepSelector implements StripeListener {
    @Override
    public final void execute(Pipeline pipeline, Object data) {
        StripeListener.DefaultImpls.execute(this, pipeline, (TransactionFlow) data);
    }

    @Override
    public final void process(TransactionFlow flow) {
        DataStorage storage = flow.getProcessing().dataStorage;
        boolean hasAdditionalData;
        // Both conditions must hold; a storage record with null content selects the logging step.
        if (storage != null && storage.data.getContent() != null) {
            hasAdditionalData = true;
        } else {
            hasAdditionalData = false;
        }
        (new Object[1])[0] = hasAdditionalData;
        (hasAdditionalData ? (CommandStep) new BuildApplicationSelectionWithoutListCommand((TransactionContext) flow)
                : (CommandStep) new ExtendedLoggingCommandStep((TransactionContext) flow)).start();
    }
}
