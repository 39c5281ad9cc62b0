package com.s.flow;

/** {@link com.gardatia.transaction.OutcomeCodes} under the name the cryptogram checks use. */
public final class OutcomeCodes {

    public static final int FAILED = com.gardatia.transaction.OutcomeCodes.FAILURE;

    private OutcomeCodes() {
    }
}
