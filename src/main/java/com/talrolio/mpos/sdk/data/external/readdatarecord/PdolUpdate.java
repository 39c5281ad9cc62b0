package com.talrolio.mpos.sdk.data.external.readdatarecord;

import com.s.dx.ByteUtils;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

import java.util.ArrayList;
import java.util.List;

/** New PDOL data the terminal application hands back after reading the card's data storage. */
public final class PdolUpdate {

    private final byte[] bytes;

    public PdolUpdate(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    /** The data objects of the update, in order. */
    public List<Tlv> export() {
        return ByteUtils.readTlvs(bytes, 0, bytes.length);
    }

    /** The tags of the data objects the update carries. */
    public List<String> updatedTags() {
        List<String> tags = new ArrayList<>();
        for (Tlv tlv : export()) {
            tags.add(tlv.getTag());
        }
        return tags;
    }
}
