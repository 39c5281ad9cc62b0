package com.sdk.tlv;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

import java.io.ByteArrayOutputStream;
import java.util.List;

/** The data objects of a transaction as one store. */
public final class TlvStore {

    private final List<Tlv> tlvs;

    public TlvStore(List<Tlv> tlvs) {
        this.tlvs = tlvs;
    }

    /** Every data object with tag, length and content, in the store's order. */
    public byte[] getBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Tlv tlv : tlvs) {
            out.writeBytes(tlv.toByteArray());
        }
        return out.toByteArray();
    }

    /** The first data object with the tag, or null. */
    public Tlv findEntry(String tag) {
        for (Tlv tlv : tlvs) {
            if (tlv.getTag().equals(tag)) {
                return tlv;
            }
        }
        return null;
    }
}
