package com.lorlatec.mobileonlysteps;

import com.lorlatec.chain.Chain;
import com.lorlatec.flow.FlowContext;
import com.lorlatec.flow.FlowStep;
import com.lorlatec.mobileonlydata.CdCvmMobileOnlyData;
import com.talrolio.mpos.sdk.transaction.outcome.CardholderVerificationMethod;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters;

/**
 * Second step of the mobile-only chain: falls back to a signature when the card allows it and the
 * terminal takes signatures; otherwise the no-CVM fallback decides.
 */
public final class SignatureFallbackStep implements FlowStep {
    @Override
    public final void onEvent(Chain chain, Object object) {
        FlowStep.DefaultImpls.dispatch(this, chain, (FlowContext) object);
    }

    @Override
    public final void execute(FlowContext context) {
        CdCvmMobileOnlyData data = (CdCvmMobileOnlyData) context.getData();
        if (data.cvmFallbackToSignatureAllowed && data.signatureSupported) {
            context.getProcessing().outcomeParameters = new OutcomeParameters(CardholderVerificationMethod.SIGNATURE);
            context.complete();
        } else {
            context.next();
        }
    }
}
