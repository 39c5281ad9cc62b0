/*
 * Last mobile-only step. It completes with a no-CVM outcome only when no-CVM fallback is allowed,
 * the terminal requires no CVM, and the qualifiers do not demand a CVM. Otherwise it marks a
 * transaction flag and reports a CVM failure, calling neither next nor complete.
 */
package com.lorlatec.mobileonlysteps;

import com.talrolio.mpos.sdk.transaction.outcome.CardholderVerificationMethod;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters;
import com.s.dq.ByteInfo;
import com.lorlatec.chain.Chain;
import com.lorlatec.flow.FlowContext;
import com.lorlatec.flow.FlowStep;
import com.gardatia.transaction.OutcomeHandler;
import com.lorlatec.flow.OutcomeStatus;
import com.lorlatec.mobileonlydata.CdCvmMobileOnlyData;

public final class NoCvmFallbackStep implements FlowStep {
    @Override
    public final void onEvent(Chain chain, Object object) {
        FlowStep.DefaultImpls.dispatch(this, chain, (FlowContext)object);
    }

    @Override
    public final void execute(FlowContext context) {
        CdCvmMobileOnlyData data = (CdCvmMobileOnlyData)context.getData();
        Object[] flagValues = new Object[]{data.cvmFallbackToNoCvmAllowed, data.noCvmRequired, data.cvmRequired};
        if (data.cvmFallbackToNoCvmAllowed && data.noCvmRequired && !data.cvmRequired) {
            context.getProcessing().outcomeParameters = new OutcomeParameters(CardholderVerificationMethod.NO_CVM);
            context.complete();
        } else {
            // Bit eight of the transaction flags is set before the failure outcome is reported.
            context.getProcessing().getTransactionFlags().flags.set(ByteInfo.Position.EIGHTH, true);
            OutcomeHandler.DefaultImpls.reportOutcome((OutcomeHandler)context, OutcomeStatus.CVM_FAILED, null, false, 6);
        }
    }
}
