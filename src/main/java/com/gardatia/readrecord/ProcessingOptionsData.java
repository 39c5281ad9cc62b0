package com.gardatia.readrecord;

import com.gardatia.processingoptions.AflFormat;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

import java.util.Collections;
import java.util.List;

/** The card's Application File Locator, how to read it, and the records it names once read. */
public final class ProcessingOptionsData {

    public final AflFormat aflFormat;

    /** The AFL (tag 94); null when the card gave none. */
    public final Tlv tlv;

    /** The other data objects of the card's GET PROCESSING OPTIONS reply. */
    public final List<Tlv> tlvs = new java.util.ArrayList<>();

    /** The records to read, one parameter an AFL entry. */
    public List<ReadRecordParameter> records = Collections.emptyList();

    public ProcessingOptionsData(AflFormat aflFormat, Tlv tlv) {
        this.aflFormat = aflFormat;
        this.tlv = tlv;
    }
}
