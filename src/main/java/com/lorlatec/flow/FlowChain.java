/*
 * Runs a chain whose steps may be of three step interfaces: addStep appends any Handler and
 * returns this chain, so calls can be chained. dispatch picks how each step is entered by its
 * type: data storage steps receive this chain as their StepRunner, and restriction steps receive
 * the context cast to Transaction.
 */
package com.lorlatec.flow;

import com.gardatia.chain.ChainBuilder;
import com.lorlatec.chain.Chain;
import com.lorlatec.chain.Handler;
import com.lorlatec.pipeline.Transaction;
import com.lorlatec.pipeline.TransactionStep;

/** A chain of {@link FlowStep}s (and {@link TransactionStep}s). */
public final class FlowChain extends ChainBuilder<FlowContext> implements Chain, com.lorlatec.runner.StepRunner {

    public FlowChain addStep(Handler step) {
        append(step);
        return this;
    }

    @Override
    protected void dispatch(Object step, Object context) {
        // The data storage FlowStep is tested first, so a step implementing both FlowStep
        // interfaces is entered only through its dispatch.
        if (step instanceof com.lorlatec.datastorage.FlowStep) {
            ((com.lorlatec.datastorage.FlowStep) step).dispatch(this, context);
        } else if (step instanceof FlowStep) {
            ((FlowStep) step).onEvent(this, context);
        } else if (step instanceof TransactionStep) {
            ((TransactionStep) step).handle(this, (Transaction) context);
        } else {
            super.dispatch(step, context);
        }
    }
}
