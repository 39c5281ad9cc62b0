package com.gardatia.cvmdata;

/** What the card's Card Transaction Qualifiers say of the cardholder's verification. */
public final class CvmResult {
    private final boolean onlinePinPerformed;
    private final boolean verified;

    public CvmResult(boolean onlinePinPerformed, boolean verified) {
        this.onlinePinPerformed = onlinePinPerformed;
        this.verified = verified;
    }

    /** Byte 1 bit 8: the card asks for online PIN. */
    public boolean isOnlinePinPerformed() {
        return onlinePinPerformed;
    }

    /** Byte 2 bit 8: the cardholder was verified on the device (CDCVM). */
    public boolean isVerified() {
        return verified;
    }
}
