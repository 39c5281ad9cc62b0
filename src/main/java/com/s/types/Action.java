package com.s.types;

/** What the terminal does in a transaction, as far as the CVM rules tell it apart. */
public enum Action {
    PURCHASE,
    PURCHASE_WITH_CASHBACK,
    REFUND
}
