package com.gardatia.tlvcheck;

import com.gardatia.transaction.StripeListener;
import com.gardatia.transaction.TransactionFlow;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

import kotlin.ranges.IntRange;

/**
 * Checks one data object of the flow: present, and with a length within the range when one is
 * given. A valid object goes to {@link #acceptTransaction}, any other to {@link #failTransaction}.
 */
public abstract class TlvCheckStep<T> implements StripeListener {

    private final IntRange range;

    protected TlvCheckStep(IntRange range) {
        this.range = range;
    }

    public abstract Tlv getTlv(TransactionFlow<T> flow);

    public abstract void acceptTransaction(Tlv tlv, TransactionFlow<T> flow);

    public abstract void failTransaction(Tlv tlv, TransactionFlow<T> flow);

    public abstract String getName();

    @Override
    @SuppressWarnings("unchecked")
    public void process(TransactionFlow flow) {
        Tlv tlv = getTlv(flow);
        boolean valid = tlv != null && tlv.getContent() != null
                && (range == null || range.contains(tlv.getLength()));
        if (valid) {
            acceptTransaction(tlv, flow);
        } else {
            failTransaction(tlv, flow);
        }
    }

    @Override
    public void handle(com.gardatia.chain.HandlerChain chain, Object context) {
        StripeListener.DefaultImpls.execute(this, (com.gardatia.pipeline.Pipeline) chain, (TransactionFlow) context);
    }
}
