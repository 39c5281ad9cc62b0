/*
 * A step that only moves the chain on to the next action. The full and simple entry point flows
 * both place it first.
 */
package com.gardatia.steps;

import com.gardatia.chain.ActionChain;
import com.gardatia.transaction.TransactionContext;
import com.gardatia.transaction.TransactionStep;

public final class PassThroughStep implements TransactionStep {

    @Override
    public final void runAction(ActionChain chain, Object input) {
        TransactionStep.DefaultImpls.runAction(this, chain, (TransactionContext) input);
    }

    @Override
    public final void perform(TransactionContext context) {
        context.proceed();
    }
}
