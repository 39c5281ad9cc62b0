package com.gardatia.checks;

import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

/**
 * Reads one data object of the step's data: an object with content goes to {@link #parse} (which
 * lets the chain go on), any other to {@link #failTransaction}.
 */
public abstract class TlvCheck<T> implements StepListener {

    protected TlvCheck() {
    }

    public abstract Tlv getTlv(StepContext<T> context);

    public abstract void failTransaction(Tlv tlv, StepContext<T> context);

    public abstract String getName();

    public void parse(Tlv tlv, StepContext<T> stack) {
        stack.proceed();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void execute(StepContext context) {
        Tlv tlv = getTlv(context);
        if (tlv != null && tlv.getContent() != null) {
            parse(tlv, context);
        } else {
            failTransaction(tlv, context);
        }
    }
}
