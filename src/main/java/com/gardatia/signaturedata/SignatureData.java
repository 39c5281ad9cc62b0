package com.gardatia.signaturedata;

/** What the signature stages decide on: whether the card asks for a signature and the terminal takes one. */
public final class SignatureData {
    public final boolean pinSignatureRequired;
    public final boolean signatureRequired;
    public final boolean signatureSupported;

    public SignatureData(boolean pinSignatureRequired, boolean signatureRequired, boolean signatureSupported) {
        this.pinSignatureRequired = pinSignatureRequired;
        this.signatureRequired = signatureRequired;
        this.signatureSupported = signatureSupported;
    }
}
