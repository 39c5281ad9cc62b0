package com.gardatia.transaction;

/** Errors a step ends a transaction with ({@link TransactionContext#emit}). */
public enum TransactionError {
    /** What the step waited for did not come in time. */
    TIMEOUT
}
