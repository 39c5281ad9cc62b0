package com.mpos.profile;

/** Which transactions a profile covers. */
public enum TransactionKind {
    CONTACTLESS
}
