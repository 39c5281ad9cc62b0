/*
 * Copies the record update's PDOL update into the transaction's data storage and then hands the
 * chain on.
 */
package com.sdk.recordsteps;

import com.sdk.chain.Chain;
import com.sdk.recorddata.RecordUpdateData;
import com.sdk.step.StepContext;
import com.sdk.step.StepHandler;
import com.talrolio.mpos.sdk.data.readdatarecord.DataStorage;

/** Hands the update's PDOL data to the transaction's data storage, where StorageUpdater reads it. */
public final class RecordUpdateStep implements StepHandler<RecordUpdateData> {

    @Override
    public void process(final Chain chain, final Object context) {
        StepHandler.Defaults.process(this, chain, (StepContext<RecordUpdateData>) context);
    }

    @Override
    public void handle(final StepContext<RecordUpdateData> context) {
        final DataStorage storage = context.getProcessing().dataStorage;
        // When there is no data storage, nothing is stored, but the step still accepts, so the
        // chain does not stop here.
        if (storage != null) {
            storage.update = context.getData().update;
        }
        context.accept();
    }
}
