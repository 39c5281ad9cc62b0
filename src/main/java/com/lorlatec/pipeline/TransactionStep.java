/*
 * The chain enters a restriction step through handle, which casts the context to Transaction and
 * passes it to run; run does nothing unless a step overrides it.
 */
package com.lorlatec.pipeline;

import com.lorlatec.chain.Chain;
import com.lorlatec.chain.Handler;

/** A restriction check; the chain enters it through {@link #handle}. */
public interface TransactionStep<T> extends Handler {

    default void handle(Chain chain, Object transaction) {
        DefaultImpls.handle(this, chain, (Transaction) transaction);
    }

    default void run(Transaction transaction) {
    }

    final class DefaultImpls {
        public static void handle(TransactionStep<?> step, Chain chain, Transaction transaction) {
            step.run(transaction);
        }
    }
}
