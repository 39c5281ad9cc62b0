package com.gardatia.usagecontrol;

import com.gardatia.restrictions.ApplicationUsageControl;

/** The card's Application Usage Control and whether the transaction is domestic. */
public final class UsageControlData {

    public final boolean domestic;

    public final ApplicationUsageControl usageControl;

    public UsageControlData(boolean domestic, ApplicationUsageControl usageControl) {
        this.domestic = domestic;
        this.usageControl = usageControl;
    }
}
