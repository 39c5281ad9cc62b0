/*
 * Takes the FCI data mapped for this step and copies up to three of its data objects into the
 * processing data's list. It skips any object that is missing or whose tag the processing data
 * already holds, then lets the chain go on.
 */
package com.gardatia.fcisteps;

import com.gardatia.chain.Chain;
import com.gardatia.response2.TlvData;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

/**
 * Adds the FCI's data objects (DF name, application label, issuer data) to the processing data,
 * each once.
 */
public final class LoadTlvDataStep implements StepListener {

    @Override
    public final void execute(StepContext context) {
        // The cast expects this stage's mapped data to be TlvData; any other type throws
        // ClassCastException.
        TlvData tlvData = (TlvData) context.getMappedData();
        ProcessingData processing = context.getProcessing();
        for (Tlv tlv : new Tlv[] {tlvData.getDedicatedFile(), tlvData.getApplicationLabel(), tlvData.getIssuerTlv()}) {
            // An object already stored under the same tag is kept, so running the step again adds
            // nothing.
            if (tlv != null && processing.getTlv(tlv.getTag()) == null) {
                processing.tlvs.add(tlv);
            }
        }
        context.proceed();
    }

    @Override
    public void handle(Chain previousConnection, Object node) {
        StepListener.DefaultImpls.dispatch(this, previousConnection, (StepContext) node);
    }
}
