/*
 * Signature step used when no PIN was performed. When a signature is required and
 * signatureSupported is set, it sets the outcome to SIGNATURE with an APPROVED_PLEASE_SIGN
 * message. It then finishes the sub-chain instead of calling next(); in every other case it passes
 * on to the next stage.
 */
package com.gardatia.signature;

import com.talrolio.mpos.sdk.transaction.outcome.CardholderVerificationMethod;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.gardatia.chain.HandlerChain;
import com.gardatia.signaturedata.SignatureData;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeListener;

public final class SignatureStage implements StripeListener {

    @Override
    public final void handle(HandlerChain chain, Object kernelData) {
        StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
    }

    @Override
    public final void process(StageContext stripeData) {
        SignatureData business = (SignatureData) stripeData.getData();
        Object[] args = new Object[]{business.signatureRequired, business.signatureSupported};
        // Both flags must be true; a required but unsupported signature falls through to next().
        if (business.signatureRequired && business.signatureSupported) {
            ProcessingData processing = stripeData.getProcessing();
            UiRequest request = new UiRequest(UiRequest.MessageIdentifier.APPROVED_PLEASE_SIGN, null);
            CardholderVerificationMethod method = CardholderVerificationMethod.SIGNATURE;
            // Overwrites any outcome parameters already held in the processing data.
            processing.outcomeParameters = new OutcomeParameters(method, request);
            stripeData.finish();
        } else {
            stripeData.next();
        }

    }
}
