/*
 * Adds the node for tag 14647589 when that tag is missing, the flags under tag 14647579 are
 * present, and either those flags are unset or the CVM type is NO_CVM.
 */
package com.s.rules;

import com.s.devices.FlagsTransaction;
import com.s.devices.Registry;
import com.s.devices.TlvMap;
import com.s.devices.TlvNode;
import com.s.engine.Rule;
import com.s.types.CvmType;

public final class CvmFallbackRule implements Rule {

    private CvmType cvmType;

    public CvmFallbackRule(CvmType cvmType) {
        this.cvmType = cvmType;
    }

    @Override
    public final void apply(TlvMap transData) {
        // Created on every call, even when the conditions below leave it unused.
        TlvNode reqNode = Registry.create(14647589);

        if (!transData.has(14647589)) {
            if (transData.has(14647579)) {
                FlagsTransaction reqFlags = (FlagsTransaction) transData.get(14647579);
                if (!reqFlags.isSet() || cvmType == CvmType.NO_CVM) {
                    transData.add(reqNode);
                }
            }
        }
    }
}
