package com.gardatia.ptr;

import com.gardatia.chain.HandlerChain;
import com.gardatia.command.ExtendedLoggingCommandStep;
import com.gardatia.kernel.KernelData;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeListener;
import com.gardatia.transaction.TransactionContext;
import com.s.eh.TlvCollection;
import com.s.eh.TlvEntry;
import com.sdk.tlv.TlvDatabase;
import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A stage of the kernel's pipeline ({@link com.gardatia.kernel.PipelineBuilder}): the processing
 * options request. The card's PDOL (9F38 of the selected application's FCI) is filled from the
 * kernel's data, each data object laid out to the length the card asks for (left-aligned, padded
 * with zeros or cut on the right: the data objects' formats are in a table the code hides), and
 * GET PROCESSING OPTIONS sends it, with the POS's extended logging data when that is on. The
 * card's reply is the last response of the next stage.
 */
public final class PtrStage implements StripeListener {

    @Override
    public void handle(HandlerChain chain, Object kernelData) {
        StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void process(StageContext stripeData) {
        ProcessingData processing = stripeData.getProcessing();
        Tlv pdol = processing.scheduler != null
                ? processing.scheduler.findTlv(EmvTag.PROCESSING_OPTIONS_DATA_OBJECT_LIST_PDOL.getTag()) : null;
        List<Tlv> data = new ArrayList<>();
        if (pdol != null) {
            for (TlvEntry entry : new TlvCollection(pdol.getContent()).entries) {
                Tlv value = processing.getTlv(entry.header.name);
                byte[] content = value != null && value.getContent() != null ? value.getContent() : new byte[0];
                data.add(new Tlv(entry.header.name, Arrays.copyOf(content, entry.header.length)));
            }
        }
        processing.pdolData = new TlvDatabase(data);
        new ExtendedLoggingCommandStep((TransactionContext<KernelData>) stripeData).start();
    }
}
