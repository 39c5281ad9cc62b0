package com.gardatia.read;

import com.gardatia.record.RecordContent;
import com.s.dt.ByteSource;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

import java.util.List;

/** A READ RECORD reply as the record's bytes and the data objects read from them. */
public interface ReadResponseContent extends RecordContent, ByteSource {

    List<Tlv> tlvs();

    @Override
    default List<Tlv> getTlvs() {
        return tlvs();
    }
}
