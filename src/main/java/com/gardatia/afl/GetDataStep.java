/*
 * Checks the length of the application file locator TLV in the flow's card data with an
 * AflLengthValidator, through the TlvCheckStep base; it is the last step of the card-data chain
 * that CreateProcessingPlanStep builds.
 */
package com.gardatia.afl;

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.gardatia.card.CardData;
import com.gardatia.parser.TlvValidator;
import com.gardatia.tlvcheck.TlvCheckStep;
import com.gardatia.transaction.TransactionFlow;
import com.gardatia.validator.AflLengthValidator;

/**
 * Checks the application file locator; on failure the card data outcome is marked as failed first.
 */
public final class GetDataStep extends TlvCheckStep<CardData> {
    public GetDataStep() {
        super(null, (TlvValidator) new AflLengthValidator());
    }

    @Override
    public final Tlv getTlv(TransactionFlow<CardData> flow) {
        return flow.getData()
                .findTlv(EmvTag.APPLICATION_FILE_LOCATOR_AFL.getTag());
    }

    @Override
    public final void failTransaction(Tlv tlv, TransactionFlow<CardData> flow) {
        Object[] logArgs = new Object[1];
        CardData cardData = flow.getData();
        // The outcome is marked failed before the base failure handling runs, so that handling
        // already sees the failed state.
        cardData.outcome.markFailed();
        logArgs[0] = cardData.outcome;
        super.failTransaction(tlv, flow);
    }

    @Override
    public final String getName() {
        return "ApplicationFileLocatorLengthCheck";
    }
}
