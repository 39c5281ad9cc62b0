package com.talrolio.mpos.sdk.cardreader.config;

/** The terminal's own settings. */
public final class TerminalConfiguration {

    /** Byte 2 of the Terminal Capabilities, the CVM capability. */
    public static final class Capabilities {
        private final boolean noCvmRequired;

        public Capabilities(boolean noCvmRequired) {
            this.noCvmRequired = noCvmRequired;
        }

        /** The terminal supports "no CVM required". */
        public boolean isNoCvmRequired() {
            return noCvmRequired;
        }
    }

    private final String countryCode;
    private final String applicationVersionNumber;
    private final Capabilities capabilities;

    public TerminalConfiguration(String countryCode, String applicationVersionNumber, Capabilities capabilities) {
        this.countryCode = countryCode;
        this.applicationVersionNumber = applicationVersionNumber;
        this.capabilities = capabilities;
    }

    /** Terminal Country Code (9F1A) in hex. */
    public String getCountryCode() {
        return countryCode;
    }

    /** Application Version Number of the terminal (9F09) in hex. */
    public String getApplicationVersionNumber() {
        return applicationVersionNumber;
    }

    public Capabilities getCapabilities() {
        return capabilities;
    }
}
