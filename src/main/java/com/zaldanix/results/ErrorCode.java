package com.zaldanix.results;

import com.s.outcome.L2Error;

/** Errors the CVM checks end a transaction with. */
public enum ErrorCode {
    CARD_DATA_ERROR(L2Error.CARD_DATA_ERROR);

    public final L2Error l2Error;

    ErrorCode(L2Error l2Error) {
        this.l2Error = l2Error;
    }
}
