package com.sdk.recordsteps;

import com.sdk.chain.Chain;
import com.sdk.recorddata.RecordUpdateData;
import com.sdk.step.StepContext;
import com.sdk.step.StepHandler;

/** The record type check of the update steps: no record type is given in the tree, so it hands on. */
public final class RecordTypeCheck implements StepHandler<RecordUpdateData> {

    @Override
    public void process(final Chain chain, final Object context) {
        StepHandler.Defaults.process(this, chain, (StepContext<RecordUpdateData>) context);
    }

    @Override
    public void handle(final StepContext<RecordUpdateData> context) {
        context.accept();
    }
}
