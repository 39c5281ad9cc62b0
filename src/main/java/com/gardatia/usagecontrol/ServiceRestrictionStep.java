package com.gardatia.usagecontrol;

import com.gardatia.chain.Chain;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;
import com.gardatia.verification.VerificationFlags;

/**
 * Sets the fifth verification flag from the first usage-control byte; a flag PinBypassStep set
 * stays set.
 */
public final class ServiceRestrictionStep implements StepListener {
    @Override
    public final void invoke(Chain chain, Object o) {
        StepListener.DefaultImpls.invoke(this, chain, (StepContext) o);
    }

    @Override
    public final void onStep(StepContext context) {
        boolean countryCodeMatch;
        Object[] os = new Object[1];
        UsageControlData binBlacklistTerminal = (UsageControlData) context.getData();

        VerificationFlags flags = context.getProcessing().getVerificationFlags();
        os[0] = binBlacklistTerminal.domestic;
        // Domestic checks flag6 and flag4, otherwise flag5 and flag3; both chosen bits clear set
        // the flag, otherwise it is left as it is.
        if (binBlacklistTerminal.domestic) {
            Object[] os1 = {binBlacklistTerminal.usageControl.flag6, binBlacklistTerminal.usageControl.flag4};
            countryCodeMatch = (!binBlacklistTerminal.usageControl.flag6 && !binBlacklistTerminal.usageControl.flag4);
        } else {
            Object[] os1 = {binBlacklistTerminal.usageControl.flag5, binBlacklistTerminal.usageControl.flag3};
            countryCodeMatch = (!binBlacklistTerminal.usageControl.flag5 && !binBlacklistTerminal.usageControl.flag3);
        }
        Object[] os2 = {countryCodeMatch};
        if (countryCodeMatch) {
            flags.setFifth(true);
        }
    }
}
