package com.gardatia.account;

/** Whether the terminal supports what the account selection asks for; the configuration sets it. */
public final class TerminalSetting {
    private boolean supported;

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }
}
