package com.gardatia.usagecontrol;

import com.gardatia.chain.Chain;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;
import com.gardatia.verification.VerificationFlags;

/**
 * Sets the fifth verification flag from the first usage-control byte; PinBypassStep writes the
 * same flag, so whichever step runs later decides its value.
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
        // Domestic checks flag6 and flag4, otherwise flag5 and flag3; the flag is true only when
        // both chosen bits are clear.
        if (binBlacklistTerminal.domestic) {
            Object[] os1 = {binBlacklistTerminal.usageControl.flag6, binBlacklistTerminal.usageControl.flag4};
            countryCodeMatch = (!binBlacklistTerminal.usageControl.flag6 && !binBlacklistTerminal.usageControl.flag4);
        } else {
            Object[] os1 = {binBlacklistTerminal.usageControl.flag5, binBlacklistTerminal.usageControl.flag3};
            countryCodeMatch = (!binBlacklistTerminal.usageControl.flag5 && !binBlacklistTerminal.usageControl.flag3);
        }
        Object[] os2 = {countryCodeMatch};
        flags.setFifth(countryCodeMatch);
    }
}
