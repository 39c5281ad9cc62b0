/*
 * Supplies the signed dynamic application data TLV to the shared TLV-check base step. An invalid
 * TLV ends the outcome as FAILED and shows a UI message. The failTransaction hook lets the chain
 * continue.
 */
package com.s.cryptogram;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;
import com.s.cryptodata.CryptogramData;
import com.s.flow.FlowContext;
import com.s.flow.OutcomeCodes;
import com.gardatia.transaction.OutcomeHandler;
import com.s.tlvcheck.TlvCheckStep;

public final class SignedDynamicApplicationDataCheck extends TlvCheckStep<CryptogramData> {
    public SignedDynamicApplicationDataCheck() {
        super();
    }

    @Override
    public final Tlv readTlv(FlowContext<CryptogramData> context) {
        return context.getData().findTlv(
                com.talrolio.mpos.sdk.core.emv.tlv.Billing.SIGNED_DYNAMIC_APPLICATION_DATA.Dashboard());
    }

    @Override
    public final void onTlvInvalid(Tlv tlv, FlowContext<CryptogramData> context) {
        (new Object[1])[0] = tlv;
        // The user is shown INSERT_SWIPE_OR_TRY_ANOTHER_CARD, so they can retry with another
        // interface or card.
        OutcomeHandler.Defaults.finish((OutcomeHandler) context, OutcomeCodes.FAILED,
                UiRequest.MessageIdentifier.INSERT_SWIPE_OR_TRY_ANOTHER_CARD, false, 4);
    }

    @Override
    public final void failTransaction(Tlv tlv, FlowContext<CryptogramData> context) {
        // The TLV may be null here, so the text "NO Tlv" is used in its place; either way the
        // chain continues.
        Object logged = tlv != null ? tlv : "NO Tlv";
        (new Object[1])[0] = logged;
        context.next();
    }

    @Override
    public final String getName() {
        return "SignedDynamicApplicationDataCheck";
    }
}
