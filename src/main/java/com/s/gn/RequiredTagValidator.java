package com.s.gn;

import com.s.devices.TlvMap;

/**
 * The {@code RequiredTagValidator} class is used to validate if the required tag of a POS input parameter is present.
 */

public final class RequiredTagValidator implements Validator {

    private int tag;
    private String message;

    public RequiredTagValidator(final int tag, final String message) {
        this.tag = tag;
        this.message = message;
    }

    @Override
    public final void validate(final TlvMap tlv) {
        if (!tlv.hasTag(tag)) {
            throw new IllegalArgumentException(message);
        }
    }
}
