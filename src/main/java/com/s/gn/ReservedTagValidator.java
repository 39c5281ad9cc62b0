package com.s.gn;

import com.mpos.data.Bytes;
import com.s.devices.Registry;
import com.s.devices.TlvMap;

import java.util.List;

/**
 * The {@code ReservedTagValidator} class is used to validate whether the configuration parameters
 * used to configure the SDK contain the reserved card keys.
 */

public final class ReservedTagValidator implements Validator {

    @Override
    public final void validate(final TlvMap tlv) {
        final List<Integer> reservedTags = Registry.reservedTags();

        for (int cTag : tlv.tags()) {
            if (reservedTags.contains(cTag)) {
                final String tagName = Bytes.fromInt(cTag).toHex();
                throw new IllegalArgumentException("Invalid mPOS configuration. Tag " + tagName + " is reserved for card usage only. Please reinitialize the SDK with correct configuration.");
            }
        }
    }
}
