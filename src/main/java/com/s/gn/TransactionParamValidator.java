package com.s.gn;

import com.mpos.data.Bytes;
import com.s.devices.TagRegistry;
import com.s.devices.TlvMap;
import com.s.devices.TagInfo;

/**
 * The {@code TransactionParamValidator} class is used to validate the POS input parameters during initiating of a
 * transaction.
 */

public final class TransactionParamValidator implements Validator {

    @Override
    public final void validate(final TlvMap tlv) {
        for (final int tag : tlv.tags()) {
            if (TagRegistry.lookup(tag) == null || !TagRegistry.lookup(tag).usages().contains(TagInfo.Usage.TRANSACTION_PARAMS)) {
                final String tagName = Bytes.fromInt(tag).toHex();
                throw new IllegalArgumentException("Invalid transaction parameter. Tag " + tagName + " is not allowed while initiating a transaction. Please, retry transaction with valid transaction parameter.");
            }
        }
    }
}
