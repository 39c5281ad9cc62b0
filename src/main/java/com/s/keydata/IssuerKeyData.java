package com.s.keydata;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.data.external.TerminalCAPublicKey;

/** The card's key data for offline data authentication and the CA key found for it. */
public final class IssuerKeyData {

    public final Tlv caPkIndex;
    public final Tlv issuerCertificate;
    public final Tlv issuerExponent;
    public final Tlv iccCertificate;
    public final Tlv iccExponent;
    public final String rid;
    /** Null when the terminal holds no key for the RID and index. */
    public final TerminalCAPublicKey caPublicKey;

    public IssuerKeyData(Tlv caPkIndex, Tlv issuerCertificate, Tlv issuerExponent, Tlv iccCertificate, Tlv iccExponent,
            String rid, TerminalCAPublicKey caPublicKey) {
        this.caPkIndex = caPkIndex;
        this.issuerCertificate = issuerCertificate;
        this.issuerExponent = issuerExponent;
        this.iccCertificate = iccCertificate;
        this.iccExponent = iccExponent;
        this.rid = rid;
        this.caPublicKey = caPublicKey;
    }
}
