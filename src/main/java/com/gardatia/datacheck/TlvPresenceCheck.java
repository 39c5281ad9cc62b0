/*
 * Looks up the payment account reference in the mapped TLV source, works out whether its content
 * is present and whether its length equals 29, and then proceeds.
 */
package com.gardatia.datacheck;

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.gardatia.chain.Chain;
import com.gardatia.tlvdata.TlvSource;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;

/**
 * Reads the payment account reference and its length, then always continues the flow.
 */
public final class TlvPresenceCheck implements StepListener {

    private final int expectedLength = 29;

    @Override
    public final void execute(StepContext context) {
        TlvSource source = (TlvSource) context.getMappedData();
        Tlv tlv = source.findTlv(EmvTag.PAYMENT_ACCOUNT_REFERENCE.getTag());
        boolean tlvContentIsNull = tlv.getContent() == null;
        // Neither the presence result nor the length comparison changes the outcome. The step
        // proceeds for missing content, for a length of 29, and for any other length.
        boolean tlvLengthMatches = tlv.getLength() == expectedLength;
        Object objArray[] = {EmvTag.PAYMENT_ACCOUNT_REFERENCE.getTag(), !tlvContentIsNull, tlv.getLength(), tlvLengthMatches};
        context.proceed();
    }

    @Override
    public void handle(Chain previousConnection, Object node) {
        StepListener.DefaultImpls.dispatch(this, previousConnection, (StepContext) node);
    }
}
