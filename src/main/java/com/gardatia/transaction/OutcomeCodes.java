package com.gardatia.transaction;

/** Status codes of the outcomes the steps end a transaction with ({@link OutcomeHandler#showMessage}). */
public final class OutcomeCodes {

    /** The default outcome: the application ends. */
    public static final int END_APPLICATION = 0;

    public static final int FAILURE = 1;

    public static final int CVM_FAILURE = 2;

    private OutcomeCodes() {
    }
}
