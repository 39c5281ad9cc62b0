package com.gardatia.tags;

import com.gardatia.apdu.ApduResponse;
import com.sdk.gpo.TlvList;

/** The data objects the cryptogram checks look at, as a reply whose template holds them. */
public final class TagDataList implements ApduResponse {

    private final TlvList tlvs;

    public TagDataList(TlvList tlvs) {
        this.tlvs = tlvs;
    }

    @Override
    public TlvList template() {
        return tlvs;
    }

    @Override
    public boolean isExecutionFailed() {
        return false;
    }

    @Override
    public boolean isSuccessful() {
        return true;
    }
}
