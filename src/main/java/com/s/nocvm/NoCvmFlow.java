/*
 * Step on the path taken when the device did not perform its own verification. If no-CVM fallback
 * is allowed and the terminal requires no CVM, it records a no-CVM outcome and completes;
 * otherwise it calls proceed rather than next or complete.
 */
package com.s.nocvm;

import com.talrolio.mpos.sdk.transaction.outcome.CardholderVerificationMethod;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters;
import com.lorlatec.chain.Chain;
import com.lorlatec.flow.FlowContext;
import com.lorlatec.flow.FlowStep;
import com.lorlatec.signature.SignatureAndNoCvmData;

public final class NoCvmFlow implements FlowStep {
    @Override
    public final void onEvent(Chain chain, Object object) {
        FlowStep.DefaultImpls.dispatch(this, chain, (FlowContext)object);
    }

    @Override
    public final void execute(FlowContext context) {
        SignatureAndNoCvmData data = (SignatureAndNoCvmData)context.getData();
        Object[] flagValues = new Object[]{data.noCvmRequired, data.cvmFallbackToNoCvmAllowed};
        // Unlike NoCvmFallbackStep, this condition does not check whether the qualifiers demand a
        // CVM.
        if (data.cvmFallbackToNoCvmAllowed && data.noCvmRequired) {
            context.getProcessing().outcomeParameters = new OutcomeParameters(CardholderVerificationMethod.NO_CVM);
            context.complete();
        } else {
            context.proceed();
        }
    }
}
