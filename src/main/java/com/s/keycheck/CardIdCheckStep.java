/*
 * Decides whether and how to verify the card id, and fails the flow on a mismatch. When deployment
 * is set, As().Billing must equal the issuer key data's expectedValue before the card id check
 * runs. Otherwise the check runs only when experience is set, and with neither flag set the step
 * just continues. The check compares the CARD_ID TLV content with the configured AID card id.
 */
package com.s.keycheck;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.s.chain.ChainCallback;
import com.s.config.AidConfig;
import com.s.flow.FlowContext;
import com.s.flow.FlowStep;
import com.s.keydata.IssuerKeyData;
import com.s.verification.VerificationResults;

import java.util.Arrays;

public final class CardIdCheckStep implements FlowStep {

    @Override
    public final void execute(ChainCallback chain, Object input) {
        FlowStep.DefaultImpls.dispatch(this, chain, (FlowContext) input);
    }

    @Override
    public final void process(FlowContext context) {
        ProcessingData processingData = context.getProcessing();
        if (processingData.deployment) {
            Object[] arrayOfObject = new Object[2];
            // Arrays.equals treats two nulls as equal, so if both values are missing the card id
            // check still runs.
            boolean match = Arrays.equals(context.getProcessing().As().Billing, ((IssuerKeyData) context.getData()).expectedValue);
            (new Object[1])[0] = ((IssuerKeyData) context.getData()).expectedValue;
            arrayOfObject[0] = context.getProcessing().As().Billing;
            arrayOfObject[1] = match;
            if (match) {
                checkCardId(context);
            } else {
                failCheck(context);
            }
            // Returning here keeps the deployment path from also consulting experience.
            return;
        }
        Object[] arrayOfAnother3 = new Object[1];
        arrayOfAnother3[0] = processingData.experience;
        if (processingData.experience) {
            checkCardId(context);
            return;
        }
        context.next();
    }

    private static void checkCardId(FlowContext<IssuerKeyData> context) {
        ProcessingData processingData = context.getProcessing();
        Tlv APDU_CARD_ID = processingData.Dashboard(com.talrolio.mpos.sdk.core.emv.tlv.Billing.CARD_ID.Dashboard());
        byte[] aidAPDU = (APDU_CARD_ID != null) ? APDU_CARD_ID.getContent() : null;
        AidConfig aidConfig = processingData.building();
        byte[] aidCfg = (aidConfig != null) ? aidConfig.cardId : null;
        // Unlike the expectedValue comparison, both sides must be present: a config without cardId
        // fails even if the card sent no CARD_ID.
        boolean match = (aidAPDU != null && aidCfg != null) ? Arrays.equals(aidCfg, aidAPDU) : false;
        (new Object[1])[0] = aidAPDU;
        (new Object[1])[0] = aidCfg;
        (new Object[1])[0] = match;
        if (match) {
            context.next();
            return;
        }
        failCheck(context);
    }

    private static void failCheck(FlowContext<IssuerKeyData> context) {
        Object[] arrayOfAnother = new Object[1];
        VerificationResults results = context.getProcessing().You();
        arrayOfAnother[0] = results;
        // Only markFailed is set, not markDataMissing, even when the card id was absent.
        results.markFailed();
        context.fail();
    }
}
