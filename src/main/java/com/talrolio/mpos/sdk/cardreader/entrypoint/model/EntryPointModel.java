package com.talrolio.mpos.sdk.cardreader.entrypoint.model;

/** What Entry Point hands the kernel about the selected combination: whether it asks for an online cryptogram. */
public final class EntryPointModel {

    private boolean onlineRequired;

    public boolean isOnlineRequired() {
        return onlineRequired;
    }

    public void setOnlineRequired(boolean onlineRequired) {
        this.onlineRequired = onlineRequired;
    }
}
