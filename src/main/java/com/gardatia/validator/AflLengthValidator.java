package com.gardatia.validator;

import com.gardatia.parser.TlvValidator;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

/** The Application File Locator is a non-empty list of four-byte entries. */
public final class AflLengthValidator implements TlvValidator {

    @Override
    public boolean validate(Tlv tlv) {
        int length = tlv.getContent().length;
        return length > 0 && length % 4 == 0;
    }
}
