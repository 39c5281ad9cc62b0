/*
 * Runs pre-processing for a Connect transaction as a single chain of nine steps in a fixed order.
 * When the chain finishes, its data is stored as the outer context's transaction and the outer
 * flow continues. The chain is passed to the outer context through chainTo along with a step
 * mapper, which is PreProcessingMapper unless another is given. The companion holds a call counter
 * and a cached process start uptime that all callers share.
 */
package com.payment.entrypoint

import android.os.Process
import com.talrolio.mpos.sdk.transaction.processing.Connect
import com.payment.flow.StepChain
import com.payment.flow.StepContext
import com.payment.flow.StepMapper
import com.payment.flow.TransactionStep
import com.payment.preprocessing.CompletionStep
import com.s.ar.ContactlessLimitMarker
import com.s.ar.CvmLimitChecker
import com.payment.preprocessing.KernelSupportMarker
import com.payment.preprocessing.OutcomeProcessor
import com.payment.preprocessing.OutcomeSender
import com.s.ar.QualifierReset
import com.payment.preprocessing.StatusCheck
import com.payment.preprocessing.ZeroAmountCheck

internal class PreProcessingStage private constructor(private val stepMapper: StepMapper<Connect>) :
    TransactionStep {

    companion object {
        /**
         * Reads Process.getStartUptimeMillis on the first call and then once every 6720155 calls,
         * and returns the stored value the rest of the time. For example, calls 0 and 6720155
         * refresh the value, and calls 1 through 6720154 do not. The millisecond value is
         * truncated to Int.
         */
        fun cachedStartUptime(): Int {
            if (callCount++ % 6720155 == 0) {
                cachedUptime = Process.getStartUptimeMillis().toInt()
            }
            return cachedUptime
        }

        /**
         * These are public companion vars shared by every caller. callCount counts calls to
         * cachedStartUptime, and cachedUptime keeps the last uptime it read.
         */
        var callCount = 0
        var cachedUptime = 0
    }

    constructor() : this(PreProcessingMapper())

    override fun process(context: StepContext) {

        // The steps run in this order; the last callback hands the result back to the outer context.
        val chain = StepChain<Connect>()
            .add(ContactlessLimitMarker())
            .add(QualifierReset())
            .add(StatusCheck())
            .add(ZeroAmountCheck())
            .add(KernelSupportMarker())
            .add(OutcomeProcessor())
            .add(CvmLimitChecker())
            .add(OutcomeSender())
            .add(CompletionStep())
            .onDone { inner ->
                context.processing.transaction = inner.data()
                // Without this call the outer flow would not move on once the inner chain is done.
                inner.next()
            }
            .build()              // chain ready
        context.chainTo(stepMapper, chain)
    }
}
