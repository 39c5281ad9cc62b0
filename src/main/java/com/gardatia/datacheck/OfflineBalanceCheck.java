/*
 * Checks the offline balance tag in the mapped TLV source, and then either lets the flow continue
 * or reports a failure outcome through the context.
 */
package com.gardatia.datacheck;

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.gardatia.chain.Chain;
import com.gardatia.tlvdata.TlvSource;
import com.gardatia.transaction.OutcomeHandler;
import com.gardatia.transaction.OutcomeStatus;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;

/**
 * Fails the flow when the offline balance is present but does not have the expected length.
 */
public final class OfflineBalanceCheck implements StepListener {

    private final int expectedLength = 6;

    @Override
    public final void execute(StepContext context) {
        TlvSource source = (TlvSource) context.getMappedData();

        Tlv tlv = source.findTlv(EmvTag.OFFLINE_BALANCE_FOR_D_PAS.getTag());
        byte[] content = tlv.getContent();

        // Missing content counts as acceptable, so only content that is present with a length
        // other than 6 reaches the failure report. For example, a length of 5 with content fails,
        // while no content at all proceeds.
        boolean contentMissing = content == null ;
        boolean lengthMatches = tlv.getLength() == expectedLength;

        Object objArray[] = {EmvTag.OFFLINE_BALANCE_FOR_D_PAS.getTag(), !contentMissing, tlv.getLength(), lengthMatches};

        if (contentMissing || lengthMatches) {
            context.proceed();
            return;
        }
        // The context is used as an OutcomeHandler here, and this branch reports instead of
        // calling proceed.
        OutcomeHandler.DefaultImpls.reportOutcome((OutcomeHandler) context, OutcomeStatus.FAILURE, null, false, 6);
    }

    @Override
    public void handle(Chain previousConnection, Object node) {
        StepListener.DefaultImpls.dispatch(this, previousConnection, (StepContext) node);
    }
}
