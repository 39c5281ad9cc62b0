package com.s.gn;

import com.s.devices.TlvMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@code ValidatorChain} class represents a chain of {@code Validator} objects.
 */

public class ValidatorChain implements Validator {

    public List<Validator> validators = new ArrayList<>();

    @Override
    public final void validate(final TlvMap tlv) {
        validators.forEach(v -> v.validate(tlv));
    }
}
