/*
 * First mobile-only step. When the card reports its ccv as performed and not failed, it records a
 * confirmation-code-verified outcome and completes the flow; in every other case it passes control
 * to the next step.
 */
package com.lorlatec.mobileonlysteps;

import com.talrolio.mpos.sdk.transaction.outcome.CardholderVerificationMethod;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters;
import com.lorlatec.chain.Chain;
import com.lorlatec.flow.FlowContext;
import com.lorlatec.flow.FlowStep;
import com.lorlatec.mobileonlydata.CdCvmMobileOnlyData;

public final class CcvCheckStep implements FlowStep {
    @Override
    public final void onEvent(Chain chain, Object object) {
        FlowStep.DefaultImpls.dispatch(this, chain, (FlowContext)object);
    }

    @Override
    public final void execute(FlowContext context) {
        CdCvmMobileOnlyData data = (CdCvmMobileOnlyData)context.getData();
        Object[] flagValues = new Object[]{data.ccvPerformed};
        Object[] failureFlagValues = new Object[]{data.ccvPerformedAndFailed};
        // The failed flag wins, so a card with both flags set falls through to next just like one
        // with neither set.
        if (!(data.ccvPerformed && !data.ccvPerformedAndFailed)) {
            context.next();
        } else {
            context.getProcessing().outcomeParameters = new OutcomeParameters(CardholderVerificationMethod.CONFIRMATION_CODE_VERIFIED);
            context.complete();
        }
    }
}
