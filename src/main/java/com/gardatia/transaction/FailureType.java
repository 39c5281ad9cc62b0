package com.gardatia.transaction;

/** Why a step fails the transaction. */
public enum FailureType {
    /** The card's data is wrong (a data object given twice, ...). */
    DATA_ERROR
}
