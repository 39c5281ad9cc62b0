package com.gardatia.transaction;

import com.gardatia.chain.ActionChain;
import com.gardatia.chain.Chain;
import com.gardatia.chain.Handler;

/**
 * A step of the pre-processing and entry point chains; the chain enters it through {@link #invoke}
 * (also named {@code runAction}); the step works in {@code process} (also named {@code perform}).
 */
public interface TransactionStep extends Handler<TransactionContext> {

    default void invoke(Chain chain, Object context) {
        runAction((ActionChain) chain, context);
    }

    default void runAction(ActionChain chain, Object input) {
        DefaultImpls.runAction(this, chain, (TransactionContext) input);
    }

    default void perform(TransactionContext context) {
        process(context);
    }

    default void process(TransactionContext context) {
    }

    final class DefaultImpls {
        public static void invoke(TransactionStep step, Chain chain, TransactionContext context) {
            step.process(context);
        }

        public static void runAction(TransactionStep step, ActionChain chain, TransactionContext context) {
            step.perform(context);
        }
    }
}
