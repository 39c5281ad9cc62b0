/*
 * Response content that exposes the tlvs read from a record.
 */
package com.gardatia.record;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

import java.util.List;

public interface RecordContent extends com.gardatia.base.ResponseContent {
    List<Tlv> getTlvs();
}
