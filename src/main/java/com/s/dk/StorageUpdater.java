/*
 * Runs as a step handler. It reads DataStorage from the context's processing data and walks the
 * exported TLVs against the TLV store by tag. It then accepts the step whether or not storage was
 * present.
 */
package com.s.dk;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.data.external.readdatarecord.PdolUpdate;
import com.talrolio.mpos.sdk.data.readdatarecord.DataStorage;
import com.sdk.chain.Chain;
import com.sdk.step.StepContext;
import com.sdk.step.StepHandler;
import com.sdk.tlv.TlvStore;

/**
 * Copies the TLV values exported by the pending PDOL update into the matching TLV entries.
 */
public final class StorageUpdater implements StepHandler {

    @Override
    public void process(final Chain chain, final Object context) {
        StepHandler.Defaults.process(this, chain, (StepContext) context);
    }

    @Override
    public void handle(final StepContext context) {
        final DataStorage dataStorage = context.getProcessing().dataStorage;
        if (dataStorage != null) {
            final TlvStore tlvs = context.getProcessing().getTlvEntries();
            final PdolUpdate update = dataStorage.update;
            for (final Tlv t : update.export()) {
                final Tlv entry = tlvs.findEntry(t.getTag());
                // Exported tags with no existing entry are ignored, so the store never gains new
                // entries here.
                if (entry != null) {
                    entry.setContent(t.getContent());
                }
            }
            (new Object[1])[0] = update.updatedTags();
        }
        // Reached on both paths, so a null DataStorage leaves the TLVs unchanged but still accepts
        // the step.
        context.accept();
    }
}
