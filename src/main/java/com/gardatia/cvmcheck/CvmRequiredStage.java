/*
 * Decides whether the CVM sub-chain goes on to online PIN handling. It continues when the
 * configuration requires CVM, or when the result already shows an online PIN or a verification. In
 * every other case it finishes the sub-chain. Continuing always commits the CvmData settings
 * before moving to the next stage.
 */
package com.gardatia.cvmcheck;

import com.gardatia.chain.HandlerChain;
import com.gardatia.cvmdata.CvmData;
import com.gardatia.cvmdata.CvmResult;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeListener;

public final class CvmRequiredStage implements StripeListener {

    @Override
    public final void handle(HandlerChain chain, Object kernelData) {
        StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
    }

    @Override
    public final void process(StageContext stripeData) {
        boolean cvmRequired = ((CvmData) stripeData.getData()).configuration.isCvmRequired();
        Object[] args = new Object[]{cvmRequired};
        if (cvmRequired) {
            continueWithCvm(stripeData);
        } else {
            CvmResult result = ((CvmData) stripeData.getData()).result;
            Object[] resultArgs = new Object[]{result.isOnlinePinPerformed(), result.isVerified()};
            // Example: CVM not required, no online PIN and not verified leads to finish(), so
            // OnlinePinStage never runs.
            if (result.isOnlinePinPerformed() || result.isVerified()) {
                continueWithCvm(stripeData);
            } else {
                stripeData.finish();
            }

        }
    }

    private static void continueWithCvm(StageContext<CvmData> stripeData) {
        // The commit comes before next(), so it is done before any later stage runs.
        stripeData.getData().settings.commit();
        stripeData.next();
    }
}
