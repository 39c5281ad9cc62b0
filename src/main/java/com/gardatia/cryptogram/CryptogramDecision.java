package com.gardatia.cryptogram;

/**
 * The kind of cryptogram the card generated, by bits 8-7 of its Cryptogram Information Data
 * (9F27): 00 an AAC (declined), bit 7 only a TC (approved offline), bit 8 only an ARQC (online).
 */
public final class CryptogramDecision {

    public final boolean aac;
    public final boolean seventhOnly;
    public final boolean eighthOnly;

    /** cid: the content of 9F27, or null when the card gave none (then none of the three). */
    public CryptogramDecision(byte[] cid) {
        int type = cid != null && cid.length > 0 ? cid[0] & 0xC0 : -1;
        this.aac = type == 0x00;
        this.seventhOnly = type == 0x40;
        this.eighthOnly = type == 0x80;
    }

    @Override
    public String toString() {
        return aac ? "AAC" : seventhOnly ? "TC" : eighthOnly ? "ARQC" : "none";
    }
}
