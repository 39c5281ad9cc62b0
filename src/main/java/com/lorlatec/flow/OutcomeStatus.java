package com.lorlatec.flow;

import com.gardatia.transaction.OutcomeCodes;

/** {@link OutcomeCodes} under the names the CVM and data storage steps use. */
public final class OutcomeStatus {

    public static final int FAILED = OutcomeCodes.FAILURE;

    public static final int CVM_FAILED = OutcomeCodes.CVM_FAILURE;

    private OutcomeStatus() {
    }
}
