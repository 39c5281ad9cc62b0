/*
 * Bundles four final process keys given at construction. The class neither checks nor compares
 * them, so null or equal keys are kept as given.
 */
package com.s.routing;

import com.s.process.ProcessKey;

/** The keys of the messages that answer a transaction request. */
public final class TransactionKeys {

    public final ProcessKey completedKey;
    public final ProcessKey responseKey;
    public final ProcessKey errorKey;
    public final ProcessKey updateKey;

    public TransactionKeys(ProcessKey completedKey, ProcessKey responseKey, ProcessKey errorKey, ProcessKey updateKey) {
        this.completedKey = completedKey;
        this.responseKey = responseKey;
        this.errorKey = errorKey;
        this.updateKey = updateKey;
    }
}
