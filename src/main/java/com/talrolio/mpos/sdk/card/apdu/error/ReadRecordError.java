package com.talrolio.mpos.sdk.card.apdu.error;

/** A READ RECORD command the card did not complete. */
public final class ReadRecordError extends ApduError {

    public ReadRecordError(byte[] response) {
        super(response);
    }
}
