package com.talrolio.mpos.sdk.cardreader.entrypoint.model;

import java.util.Objects;

/**
 * A kernel as Entry Point knows it: the start of the AIDs whose candidates it takes and its name.
 */
public final class KernelIdentifier {

    /** The start of the ADF names of the candidates this kernel takes (a RID, ...). */
    public final String Dashboard;

    /** The kernel's name. */
    public final String Build;

    public KernelIdentifier(String aidPrefix, String name) {
        this.Dashboard = aidPrefix;
        this.Build = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof KernelIdentifier && ((KernelIdentifier) other).Dashboard.equals(Dashboard)
                && ((KernelIdentifier) other).Build.equals(Build);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Dashboard, Build);
    }

    @Override
    public String toString() {
        return Build + "(" + Dashboard + ")";
    }
}
