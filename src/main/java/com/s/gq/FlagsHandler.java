/*
 * Adds a FlagsTransaction built from three boolean tags when tag 14647579 is missing.
 */
package com.s.gq;

import com.s.devices.BooleanTagSet;
import com.s.devices.FlagsTransaction;
import com.s.devices.Registry;
import com.s.devices.TlvMap;
import com.s.pipeline.TagHandler;

public final class FlagsHandler implements TagHandler {
    @Override
    public final void handle(TlvMap tlvMap) {
        // An existing entry is kept; otherwise the BooleanTagSet values under the three negative
        // keys become the first, second and third flags.
        if (!tlvMap.has(14647579)) {
            FlagsTransaction flags = (FlagsTransaction) Registry.create(14647579);
            flags.setFirstFlag(((BooleanTagSet) tlvMap.get(-16777213)).getValue());
            flags.setSecondFlag(((BooleanTagSet) tlvMap.get(-16777212)).getValue());
            flags.setThirdFlag(((BooleanTagSet) tlvMap.get(-16777211)).getValue());
            tlvMap.add(flags);
        }
    }
}
