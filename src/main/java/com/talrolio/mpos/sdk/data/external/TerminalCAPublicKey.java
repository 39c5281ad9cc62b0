package com.talrolio.mpos.sdk.data.external;

/** A certification authority public key the terminal holds, by RID and index (hex). */
public final class TerminalCAPublicKey {

    private final String publicKeyModulus;
    private final String exponent;

    public TerminalCAPublicKey(String publicKeyModulus, String exponent) {
        this.publicKeyModulus = publicKeyModulus;
        this.exponent = exponent;
    }

    public String getPublicKeyModulus() {
        return publicKeyModulus;
    }

    public String getExponent() {
        return exponent;
    }
}
