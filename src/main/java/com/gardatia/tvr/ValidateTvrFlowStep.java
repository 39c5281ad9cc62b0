package com.gardatia.tvr;

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.gardatia.card.CardData;
import com.gardatia.tlvcheck.TlvCheckStep;
import com.gardatia.transaction.TransactionFlow;

import kotlin.ranges.IntRange;

/**
 * Checks the given tag against the range; a valid tag completes the flow, an invalid one continues with the next step.
 */
public final class ValidateTvrFlowStep extends TlvCheckStep<CardData> {
    private final EmvTag tag;

    public ValidateTvrFlowStep(EmvTag tag, IntRange range) {
        super(range);
        this.tag = tag;
    }

    /**
     * The usual roles are inverted here. A failed check proceeds to the next step in the chain,
     * which handles the failure.
     */
    @Override
    public final void failTransaction(Tlv tlv, TransactionFlow<CardData> flow) {
        flow.proceed();
    }

    @Override
    public final void acceptTransaction(Tlv tlv, TransactionFlow<CardData> flow) {
        // A tag inside the range completes this chain, so no later step runs.
        flow.complete();
    }

    @Override
    public final Tlv getTlv(TransactionFlow<CardData> flow) {
        return flow.getData().findTlv(tag.getTag());
    }

    @Override
    public final String getName() {
        return "TVRFlowValidationTagStep";
    }
}
