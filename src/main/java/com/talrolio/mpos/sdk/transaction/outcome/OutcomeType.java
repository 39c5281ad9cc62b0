package com.talrolio.mpos.sdk.transaction.outcome;

/** The outcomes a transaction ends with (EMV Book A, Outcome Parameter Set). */
public enum OutcomeType {
    APPROVED,
    DECLINED,
    ONLINE_REQUEST,
    END_APPLICATION,
    SELECT_NEXT,
    TRY_ANOTHER_INTERFACE,
    TRY_AGAIN
}
