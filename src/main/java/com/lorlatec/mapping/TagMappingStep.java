package com.lorlatec.mapping;

import com.lorlatec.chain.Chain;
import com.lorlatec.chain.Handler;
import com.lorlatec.export.ExportCompletionStep;
import com.lorlatec.export.TlvExportStep;
import com.lorlatec.flow.DataMapper;
import com.lorlatec.flow.FlowChain;
import com.lorlatec.pipeline.Transaction;
import com.lorlatec.pipeline.TransactionStep;
import com.lorlatec.tags.TagKey;
import com.lorlatec.tags.TagKeyMapper;

/**
 * Maps the transaction to {@link TagKey} data and runs the tag export steps on it.
 */
public final class TagMappingStep implements TransactionStep {
    /**
     * @param tagToDestination mapper producing the {@link TagKey} data.
     */
    private TagMappingStep(final DataMapper<TagKey> tagToDestination) {
        // Private, so callers outside the class always get the TagKeyMapper default.
        this.mapper = tagToDestination;
    }

    // Delegates to the default implementation of the interface.
    @Override
    public void handle(Chain chain, Object transaction) {
        TransactionStep.DefaultImpls.handle(this, chain, (Transaction) transaction);
    }

    /**
     * Uses {@link TagKeyMapper} as the mapper.
     */
    public TagMappingStep() {
        // The raw DataMapper cast lets TagKeyMapper be passed where DataMapper<TagKey> is
        // expected.
        this((DataMapper) new TagKeyMapper());
    }

    private final DataMapper<TagKey> mapper;

    /**
     * Runs the export chain on the mapped {@link TagKey} data.
     * @param transaction transaction to map
     */
    @Override
    public void run(Transaction transaction) {
        // A new chain is built on each run; the mapped TagKey data goes to TlvExportStep and then
        // ExportCompletionStep, in the order they are added.
        transaction.chainTo(this.mapper, (Chain) new FlowChain()
                .add((Handler) new TlvExportStep())
                .add((Handler) new ExportCompletionStep()));
    }
}
