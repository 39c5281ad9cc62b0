package com.gardatia.tlvdata;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

/** Data objects looked up by tag; a missing one is an empty object carrying the tag. */
public interface TlvSource {

    Tlv findTlv(String tag);
}
