package com.s.gn;

import com.s.devices.TlvMap;

/**
 * The {@code Validator} interface is used to validate the POS input parameters.
 */
public interface Validator {

    /**
     * Validates the POS input parameters.
     *
     * @param tlv The {@code TlvMap} instance to validate.
     */
    void validate(TlvMap tlv);
}
