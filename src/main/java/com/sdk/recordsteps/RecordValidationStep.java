package com.sdk.recordsteps;

import com.sdk.chain.Chain;
import com.sdk.recorddata.RecordUpdateData;
import com.sdk.step.StepContext;
import com.sdk.step.StepHandler;
import com.sdk.validation.Validator;

/** Checks the bytes of the record update with its validator: the chain goes on only when they pass. */
public final class RecordValidationStep implements StepHandler<RecordUpdateData> {

    private final Validator<byte[]> validator;

    public RecordValidationStep(final Validator<byte[]> validator) {
        this.validator = validator;
    }

    @Override
    public void process(final Chain chain, final Object context) {
        StepHandler.Defaults.process(this, chain, (StepContext<RecordUpdateData>) context);
    }

    @Override
    public void handle(final StepContext<RecordUpdateData> context) {
        if (validator.validate(context.getData().update.toByteArray())) {
            context.accept();
        } else {
            context.reject();
        }
    }
}
