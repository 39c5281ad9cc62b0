/*
 * Step handler that, when storageUpdateRequired is set, maps the context to RecordUpdateData via
 * DataFactory. It then chains validation, record type check, record update and storage update
 * steps. Otherwise it accepts at once.
 */
package com.sdk.recordupdate;

import com.sdk.chain.Chain;
import com.sdk.recordcheck.RecordDataValidator;
import com.s.dn.DataFactory;
import com.sdk.recorddata.RecordUpdateData;
import com.sdk.recordsteps.RecordTypeCheck;
import com.sdk.recordsteps.RecordUpdateStep;
import com.sdk.recordsteps.RecordValidationStep;
import com.s.dk.StorageUpdater;
import com.sdk.step.StepChain;
import com.sdk.step.StepContext;
import com.sdk.step.StepHandler;
import com.sdk.step.StepMapper;

/**
 * Runs the record update steps when a storage update is required; otherwise continues the flow.
 */
public final class RecordUpdateHandler implements StepHandler {

    private final StepMapper<RecordUpdateData> mapper;

    /**
     * Private so the mapper can only be chosen inside the class; the public constructor always
     * uses DataFactory.
     */
    private RecordUpdateHandler(final StepMapper<RecordUpdateData> mapper) {
        this.mapper = mapper;
    }

    @Override
    public void process(final Chain chain, final Object context) {
        StepHandler.Defaults.process(this, chain, (StepContext) context);
    }

    public RecordUpdateHandler() {
        this(new DataFactory());
    }

    @Override
    public void handle(final StepContext context) {
        if (context.getProcessing().storageUpdateRequired) {
            // RecordDataValidator accepts an 8-byte header plus 0 to 24 ten-byte blocks. For
            // example, 48 bytes gives 4 blocks and passes, while 50 fails alignment.
            context.chainTo(
                mapper,
                new StepChain()
                    .then(new RecordValidationStep(new RecordDataValidator()))
                    .then(new RecordTypeCheck())
                    .then(new RecordUpdateStep())
                    .then(new StorageUpdater())
            );
        } else {
            // Without the flag no mapping happens, so DataFactory is not invoked.
            context.accept();
        }
    }
}
