package com.gardatia.transaction;

/** {@link OutcomeCodes} under the names the data checks use. */
public final class OutcomeStatus {

    public static final int FAILURE = OutcomeCodes.FAILURE;

    public static final int FAILED = OutcomeCodes.FAILURE;

    private OutcomeStatus() {
    }
}
