package com.s.step

import com.gardatia.transaction.OutcomeCodes
import com.gardatia.transaction.OutcomeHandler
import com.s.flow.FlowContext
import com.s.flow.FlowStep
import com.s.flow.StepContext
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv

/**
 * Reads one data object of the flow. A present, non-empty object lets the flow go on; a missing
 * one goes to [failTransaction], an empty one to [onTlvInvalid]; both end the transaction as
 * FAILED unless a subclass says otherwise.
 */
abstract class TlvStep<T> : FlowStep {

    abstract val stepName: String

    abstract fun fetchTlv(context: StepContext<T>): Tlv?

    open fun failTransaction(tlv: Tlv, context: StepContext<T>) =
        OutcomeHandler.Defaults.finish(context as OutcomeHandler, OutcomeCodes.FAILURE, null, false, 6)

    open fun onTlvInvalid(tlv: Tlv, context: StepContext<T>) =
        OutcomeHandler.Defaults.finish(context as OutcomeHandler, OutcomeCodes.FAILURE, null, false, 6)

    @Suppress("UNCHECKED_CAST")
    override fun process(context: FlowContext<*>) {
        val typed = context as StepContext<T>
        val tlv = fetchTlv(typed)
        when {
            tlv == null -> failTransaction(Tlv(""), typed)
            tlv.content == null -> failTransaction(tlv, typed)
            tlv.length == 0 -> onTlvInvalid(tlv, typed)
            else -> context.next()
        }
    }
}
