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

    private final com.gardatia.parser.TlvValidator validator;

    protected TlvCheckStep(IntRange range) {
        this(range, null);
    }

    protected TlvCheckStep(IntRange range, com.gardatia.parser.TlvValidator validator) {
        this.range = range;
        this.validator = validator;
    }

    public abstract Tlv getTlv(TransactionFlow<T> flow);

    /** A valid object: the flow goes on. */
    public void acceptTransaction(Tlv tlv, TransactionFlow<T> flow) {
        flow.proceed();
    }

    /** A missing or invalid object: the flow fails. */
    public void failTransaction(Tlv tlv, TransactionFlow<T> flow) {
        flow.fail();
    }

    public abstract String getName();

    @Override
    @SuppressWarnings("unchecked")
    public void process(TransactionFlow flow) {
        Tlv tlv = getTlv(flow);
        boolean valid = tlv != null && tlv.getContent() != null
                && (range == null || range.contains(tlv.getLength()))
                && (validator == null || validator.validate(tlv));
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
