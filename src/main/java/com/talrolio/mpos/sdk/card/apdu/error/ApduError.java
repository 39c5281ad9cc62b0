package com.talrolio.mpos.sdk.card.apdu.error;

/** A card command that failed: the reply the card gave, or none when the exchange itself failed. */
public abstract class ApduError {

    private final byte[] response;

    protected ApduError(byte[] response) {
        this.response = response;
    }

    /** True when the card gave no reply at all. */
    public boolean isContentMissing() {
        return response == null;
    }
}
