package com.s.tlvcheck;

import com.gardatia.transaction.OutcomeCodes;
import com.gardatia.transaction.OutcomeHandler;
import com.s.flow.FlowContext;
import com.s.flow.FlowStep;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

/**
 * Checks one data object of the flow. A present, non-empty object lets the flow go on; a missing
 * one goes to {@link #failTransaction}, an empty one to {@link #onTlvInvalid}; both end the
 * transaction as FAILED unless a subclass says otherwise.
 */
public abstract class TlvCheckStep<T> implements FlowStep {

    protected TlvCheckStep() {
    }

    public abstract Tlv readTlv(FlowContext<T> context);

    public abstract String getName();

    public void failTransaction(Tlv tlv, FlowContext<T> context) {
        OutcomeHandler.Defaults.finish((OutcomeHandler) context, OutcomeCodes.FAILURE, null, false, 6);
    }

    public void onTlvInvalid(Tlv tlv, FlowContext<T> context) {
        OutcomeHandler.Defaults.finish((OutcomeHandler) context, OutcomeCodes.FAILURE, null, false, 6);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void process(FlowContext context) {
        Tlv tlv = readTlv(context);
        if (tlv == null || tlv.getContent() == null) {
            failTransaction(tlv, context);
        } else if (tlv.getLength() == 0) {
            onTlvInvalid(tlv, context);
        } else {
            context.next();
        }
    }
}
