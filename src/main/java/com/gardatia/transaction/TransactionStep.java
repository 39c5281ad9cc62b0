package com.gardatia.transaction;

import com.gardatia.chain.Chain;
import com.gardatia.chain.Handler;

/** A step of the pre-processing chains; the chain enters it through {@link #invoke}. */
public interface TransactionStep extends Handler<TransactionContext> {

    default void invoke(Chain chain, Object context) {
        DefaultImpls.invoke(this, chain, (TransactionContext) context);
    }

    default void process(TransactionContext context) {
    }

    final class DefaultImpls {
        public static void invoke(TransactionStep step, Chain chain, TransactionContext context) {
            step.process(context);
        }
    }
}
