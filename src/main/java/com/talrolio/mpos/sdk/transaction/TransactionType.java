package com.talrolio.mpos.sdk.transaction;

/** The transaction types that have usage checks of their own. */
public enum TransactionType {
    PURCHASE,
    PURCHASE_WITH_CASHBACK
}
