package com.gardatia.parser;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

/** A rule a data object's value must keep, beyond being present. */
public interface TlvValidator {

    boolean validate(Tlv tlv);
}
