package com.payment.flow

import com.gardatia.chain.ChainBuilder
import com.gardatia.chain.Handler
import com.gardatia.transaction.TransactionContext

/**
 * The steps of a pre-processing chain, and what runs with the chain's context once its last step
 * has handed on ([onDone]); without it the chain it was started from goes on.
 */
class StepChain<T> : ChainBuilder<T>() {

    fun add(step: Handler<*>): StepChain<T> {
        append(step)
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun onDone(block: (TransactionContext<T>) -> Unit): StepChain<T> {
        done { context -> block(context as TransactionContext<T>) }
        return this
    }
}
