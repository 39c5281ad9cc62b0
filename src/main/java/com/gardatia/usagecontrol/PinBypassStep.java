/*
 * Reads the UsageControlData the step was mapped to and the VerificationFlags of the processing
 * data. Sets the fifth verification flag when the usage control bit matching the transaction's
 * domestic status is clear. This step never clears that flag.
 */
package com.gardatia.usagecontrol;

import com.gardatia.chain.Chain;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;
import com.gardatia.verification.VerificationFlags;

public final class PinBypassStep implements StepListener {
    @Override
    public final void invoke(Chain chain, Object o) {
        StepListener.DefaultImpls.invoke(this, chain, (StepContext) o);
    }

    @Override
    public final void onStep(StepContext context) {
        Object[] os = new Object[1];
        UsageControlData binBlacklistTerminal = (UsageControlData) context.getData();

        VerificationFlags flags = context.getProcessing().getVerificationFlags();
        os[0] = binBlacklistTerminal.domestic;
        // Domestic reads secondFlag8, otherwise secondFlag7; a clear bit sets the flag and a set
        // bit leaves it as it is.
        boolean notAllowed = !(binBlacklistTerminal.domestic ? binBlacklistTerminal.usageControl.secondFlag8 : binBlacklistTerminal.usageControl.secondFlag7);
        Object[] os1 = {notAllowed};
        // Example: a foreign card (domestic false) with secondFlag7 set gives notAllowed false, so
        // the flags are left as they were.
        if (notAllowed) {
            flags.setFifth(true);
        }
    }
}
