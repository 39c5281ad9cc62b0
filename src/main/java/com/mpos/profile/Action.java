package com.mpos.profile;

/** The kind of transaction the POS asks for (EMV Transaction Type, tag 9C). */
public enum Action {
    PURCHASE,
    CASH,
    PURCHASE_WITH_CASHBACK,
    REFUND
}
