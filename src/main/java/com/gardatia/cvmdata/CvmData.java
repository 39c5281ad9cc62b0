package com.gardatia.cvmdata;

import com.s.dq.ByteInfo;

/** What the CVM stages decide on: the terminal's CVM settings and what the card says of the cardholder's verification. */
public final class CvmData {

    /** What the terminal asks for and supports (its Terminal Transaction Qualifiers). */
    public static final class Configuration {
        private final boolean cvmRequired;
        private final boolean onlinePinSupported;

        public Configuration(boolean cvmRequired, boolean onlinePinSupported) {
            this.cvmRequired = cvmRequired;
            this.onlinePinSupported = onlinePinSupported;
        }

        public boolean isCvmRequired() {
            return cvmRequired;
        }

        public boolean isOnlinePinSupported() {
            return onlinePinSupported;
        }
    }

    /** The terminal's results the stages set: {@link #statusByte} is byte 3 of the TVR (bit 3: online PIN entered). */
    public static final class TerminalData {
        public final ByteInfo statusByte;

        public TerminalData(ByteInfo statusByte) {
            this.statusByte = statusByte;
        }
    }

    /** Records that the cardholder verification was done, once a stage decided to go on. */
    public interface Settings {
        void commit();
    }

    public final Configuration configuration;
    public final CvmResult result;
    public final Settings settings;
    public final TerminalData terminalData;

    public CvmData(Configuration configuration, CvmResult result, Settings settings, TerminalData terminalData) {
        this.configuration = configuration;
        this.result = result;
        this.settings = settings;
        this.terminalData = terminalData;
    }
}
