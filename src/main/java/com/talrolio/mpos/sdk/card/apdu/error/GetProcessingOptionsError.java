package com.talrolio.mpos.sdk.card.apdu.error;

/** A GET PROCESSING OPTIONS command the card did not complete. */
public final class GetProcessingOptionsError extends ApduError {

    public GetProcessingOptionsError(byte[] response) {
        super(response);
    }
}
