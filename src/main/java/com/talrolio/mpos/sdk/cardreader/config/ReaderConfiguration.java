package com.talrolio.mpos.sdk.cardreader.config;

/** The reader's configuration as the steps read it. */
public final class ReaderConfiguration {

    private final TerminalConfiguration terminalConfiguration;

    public ReaderConfiguration(TerminalConfiguration terminalConfiguration) {
        this.terminalConfiguration = terminalConfiguration;
    }

    public TerminalConfiguration getTerminalConfiguration() {
        return terminalConfiguration;
    }
}
