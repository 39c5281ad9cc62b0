/*
 * Sets the transaction's outcome so that no cardholder verification is asked for, then hands on to
 * the next stage. handle casts the chain's context to StageContext and passes it to
 * StripeListener.Defaults.dispatch.
 */
package com.gardatia.cvmoutcome;

import com.gardatia.chain.HandlerChain;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeListener;
import com.talrolio.mpos.sdk.transaction.outcome.CardholderVerificationMethod;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters;

/** Reached when no signature was taken: the outcome asks for no cardholder verification. */
public final class CvmOutcomeStage implements StripeListener {

    @Override
    public void handle(HandlerChain chain, Object kernelData) {
        StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
    }

    @Override
    public void process(StageContext stripeData) {
        // This replaces, rather than merges with, any outcome parameters an earlier step set.
        stripeData.getProcessing().outcomeParameters = new OutcomeParameters(CardholderVerificationMethod.NO_CVM);
        stripeData.next();
    }
}
