/*
 * A check on the processing options data the mapper built. Its lookup returns the AIP it finds, or
 * null. Its failure path reports a data error through the outcome handler.
 */
package com.gardatia.processingoptions;

import com.gardatia.checks.TlvCheck;
import com.gardatia.readrecord.ProcessingOptionsData;
import com.gardatia.transaction.FailureType;
import com.gardatia.transaction.OutcomeHandler;
import com.gardatia.transaction.StepContext;
import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

/**
 * The card's Application Interchange Profile (82), which says what processing the card supports:
 * a reply without it fails the transaction.
 */
public final class ProcessingModelCheck extends TlvCheck<ProcessingOptionsData> {

    @Override
    public Tlv getTlv(StepContext<ProcessingOptionsData> context) {
        // Only the reply's data objects other than the AFL are searched; the mapper has already
        // moved the AFL apart.
        return com.s.dx.ByteUtils.find(context.getData().tlvs, EmvTag.APPLICATION_INTERCHANGE_PROFILE.getTag());
    }

    @Override
    public void failTransaction(Tlv tlv, StepContext<ProcessingOptionsData> context) {
        // The tlv argument is not read; every failure gets the same data error.
        OutcomeHandler.DefaultImpls.fail((OutcomeHandler) context, FailureType.DATA_ERROR, null, false, 6);
    }

    @Override
    public String getName() {
        return "ProcessingModelCheck";
    }
}
