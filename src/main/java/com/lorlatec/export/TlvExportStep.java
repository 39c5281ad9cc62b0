package com.lorlatec.export;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.lorlatec.chain.Chain;
import com.lorlatec.pipeline.Transaction;
import com.lorlatec.pipeline.TransactionStep;
import com.lorlatec.tags.ExportTag;
import com.lorlatec.tags.ExportTags;
import com.lorlatec.tags.TagKey;
import com.lorlatec.tlv.EntryType;
import com.s.eh.TlvEntry;

import java.util.List;

/**
 * Copies the processed values of {@link ExportTag export tags} into the entries of {@link TagKey}.
 * Duplicate tag codes are allowed here.
 */
public final class TlvExportStep implements TransactionStep {
    // Delegates to the default implementation of the interface.
    @Override
    public void handle(Chain chain, Object transaction) {
        TransactionStep.DefaultImpls.handle(this, chain, (Transaction) transaction);
    }

    /**
     * Stores the processed value of each tag into its entry.
     * Aborts the transaction on the first tag without an entry of an accepted type or without a processed value.
     * @param transaction transaction whose data is {@link TagKey}
     */
    @Override
    public void run(final Transaction transaction) {
        final TagKey tagKey = (TagKey) transaction.getData();
        // Tags are handled in list order; entries written before a later tag aborts keep their new
        // values.
        for (ExportTag tag: this.tags) {
            TlvEntry entry = tagKey.entries.find(tag.code);
            Tlv processed = transaction.getProcessing().getTlv(tag.code);
            byte[] newData = (processed != null) ? processed.getContent() : null;

            // An entry is updated only if it exists for the tag code, its type is accepted and the
            // processing data has content for the same code.
            if (entry != null && tag.acceptsFormat(entry.type.id) && newData != null) {
                Object[] diagnostics = {tag.name, tag.code};
                entry.content = newData;
            }
            else {
                // typeId stays 0 when the entry or its type is missing, so the diagnostics test
                // acceptsFormat(0).
                int typeId = 0;
                if (entry != null) {
                    EntryType type = entry.type;
                    if (type != null) {
                        typeId = type.id;
                    }
                }
                Object[] diagnostics = {tag.name, tag.code, entry != null, tag.acceptsFormat(typeId)};
                // Aborts on the first unusable tag; the return keeps proceed from being called as
                // well.
                transaction.fail();
                return;
            }
        }

        // Reached only when every tag was written; an empty tag list proceeds at once.
        transaction.proceed();
    }

    private TlvExportStep(final List<ExportTag> tags) {
        this.tags = tags;
    }
    public TlvExportStep() {
        // By default every tag in ExportTags.ALL is exported.
        this(ExportTags.ALL);
    }
    private final List<ExportTag> tags;
}
