package com.payment.preprocessing

import com.payment.flow.StepContext
import com.payment.flow.TransactionStep

/**
 * A step of the pre-processing chain between the floor limit and the CVM limit checks. What it
 * does is given nowhere in the tree (only the chain names it); it hands on.
 */
internal class OutcomeProcessor : TransactionStep {

    override fun process(context: StepContext) {
        context.next()
    }
}
