package com.talrolio.mpos.sdk.card.apdu.error;

/** A SELECT command the card did not complete. */
public final class SelectApduError extends ApduError {

    public SelectApduError(byte[] response) {
        super(response);
    }
}
