/*
 * Supplies the application cryptogram TLV from the cryptogram data to the shared TLV-check base
 * step. An invalid TLV ends the outcome as FAILED, while the failTransaction hook only advances
 * the chain.
 */
package com.s.cryptogram;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.s.cryptodata.CryptogramData;
import com.s.flow.FlowContext;
import com.s.flow.OutcomeCodes;
import com.gardatia.transaction.OutcomeHandler;
import com.s.tlvcheck.TlvCheckStep;

public final class IsApplicationCryptogramPresentStep extends TlvCheckStep<CryptogramData> {
    public IsApplicationCryptogramPresentStep() {
        super();
    }

    @Override
    public final Tlv readTlv(FlowContext<CryptogramData> context) {
        return context.getData().findTlv(com.talrolio.mpos.sdk.core.emv.tlv.Billing.APPLICATION_CRYPTOGRAM.Dashboard());
    }

    @Override
    public final void failTransaction(Tlv tlv, FlowContext<CryptogramData> context) {
        // No result is recorded here; the chain simply moves on to the next step.
        context.next();
    }

    @Override
    public final void onTlvInvalid(Tlv tlv, FlowContext<CryptogramData> context) {
        // Passes no UI message, unlike SignedDynamicApplicationDataCheck, which asks the user to
        // insert, swipe or try another card.
        OutcomeHandler.Defaults.finish((OutcomeHandler) context, OutcomeCodes.FAILED, null, false, 6);
    }

    @Override
    public final String getName() {
        return "IsApplicationCryptogramPresentStep";
    }
}
