package com.s.cryptodata;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

import java.util.List;

/** The data objects of the card's GENERATE AC reply. */
public final class CryptogramData {

    private final List<Tlv> tlvs;

    public CryptogramData(List<Tlv> tlvs) {
        this.tlvs = tlvs;
    }

    /** The first object with the tag, or null. */
    public Tlv findTlv(String tag) {
        return com.s.dx.ByteUtils.find(tlvs, tag);
    }
}
