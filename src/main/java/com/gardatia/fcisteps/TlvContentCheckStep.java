/*
 * Guards OnlineCryptogramStep. A null issuer TLV and a TLV with null content both finish the flow,
 * while non-null content proceeds even when it is an empty array.
 */
package com.gardatia.fcisteps;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.gardatia.chain.Chain;
import com.gardatia.response2.TlvData;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;

/**
 * Finishes the flow when the mapped TLV is missing or has no content.
 */
public final class TlvContentCheckStep implements StepListener {

    @Override
    public final void execute(StepContext context) {

        Tlv tlv = ((TlvData) context.getMappedData()).getIssuerTlv();
        // Folding a null TLV into null content lets one check cover both cases.
        byte[] content = tlv != null ? tlv.getContent() : null;
        if (content == null) {
            context.finish();
            return;
        }
        context.proceed();
    }

    @Override
    public void handle(Chain previousConnection, Object node) {
        StepListener.DefaultImpls.dispatch(this, previousConnection, (StepContext) node);
    }
}
