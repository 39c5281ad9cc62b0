/*
 * Wraps a list of TLV items so they print as one list and can be wiped item by item.
 */
package com.sdk.gpo;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.sdk.memory.Clearable;

import java.util.List;

public final class TlvList implements Clearable {

    public final List<Tlv> tlvs;

    public TlvList(List<Tlv> tlvs) {

        // The caller's list is kept, not copied, so clear affects every holder of it.
        this.tlvs = tlvs;
    }

    @Override
    public String toString() {
        return tlvs.toString();
    }

    @Override
    public void clear() {

        for (final Tlv tlv : tlvs) {
            tlv.clear();
        }
    }
}
