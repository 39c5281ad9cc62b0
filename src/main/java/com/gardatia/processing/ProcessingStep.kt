/*
 * Chains the finished command's context to a mapper built from the current selection and to a
 * one-step chain. That chain checks the given tag, optionally within a range, and finishes the
 * context once the chain completes.
 */
package com.gardatia.processing

import com.talrolio.mpos.sdk.core.emv.tlv.Billing
import com.gardatia.apdu.ApduResponse
import com.gardatia.state.SelectionState
import com.gardatia.transaction.FixedStripeMapper
import com.gardatia.transaction.ProcessingHandler
import com.gardatia.transaction.StepChainBuilder
import com.gardatia.transaction.TransactionContext
import com.gardatia.validation.MandatoryCheckTagValidationStep
import kotlin.ranges.IntRange

class ProcessingStep(private val tag: Billing, private val range: IntRange?) : ProcessingHandler {
    /**
     * A null range is passed unchanged to the tag check.
     */
    constructor(tag: Billing) : this(tag, null)

    override fun processOutcome(context: TransactionContext<ApduResponse>) {
        context.chainTo(
            FixedStripeMapper((context.state() as SelectionState).selection),
            StepChainBuilder()
                .addStep(MandatoryCheckTagValidationStep(tag, range))
                .onComplete { context.finish() }
                .build()
        )
    }
}
