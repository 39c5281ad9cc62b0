package com.gardatia.processing2;

import com.gardatia.processingoptions.AflFormat;
import com.gardatia.readrecord.ProcessingOptionsData;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepMapper;
import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

import java.util.List;

/**
 * The card's GET PROCESSING OPTIONS reply (the last response) as the checks read it: its AFL apart
 * from its other data objects. The processing data keeps it for the stages that read the records.
 */
public final class ProcessingOptionsMapper implements StepMapper<ProcessingOptionsData> {

    @Override
    public ProcessingOptionsData map(StepContext context) {
        ProcessingData processing = context.getProcessing();
        List<Tlv> reply = processing.lastResponse.template().tlvs;
        Tlv afl = com.s.dx.ByteUtils.find(reply, EmvTag.APPLICATION_FILE_LOCATOR_AFL.getTag());
        ProcessingOptionsData data = new ProcessingOptionsData(AflFormat.EMV, afl);
        for (Tlv tlv : reply) {
            if (tlv != afl) {
                data.tlvs.add(tlv);
            }
        }
        processing.processingOptions = data;
        return data;
    }
}
