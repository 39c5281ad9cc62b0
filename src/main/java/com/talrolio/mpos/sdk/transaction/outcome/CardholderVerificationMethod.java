package com.talrolio.mpos.sdk.transaction.outcome;

/** The cardholder verification an outcome asks for or reports. */
public enum CardholderVerificationMethod {
    NO_CVM,
    SIGNATURE,
    ONLINE_PIN,
    CONFIRMATION_CODE_VERIFIED
}
