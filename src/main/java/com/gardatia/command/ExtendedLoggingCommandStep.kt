/*
 * Sends an extended-logging command whose request data may come from an asynchronous service. When
 * experience is set, begin races the service callback against a 30-second timer. Whichever side
 * first flips started wins: the callback passes the data to applyTlv, and the timer sends a FAILED
 * outcome. Without the flag, the command is sent with no request data. The companion keeps a call
 * counter and a cached sequence value.
 */
package com.gardatia.command

import com.talrolio.mpos.sdk.core.emv.tlv.Billing
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataRequest
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest
import com.gardatia.apdu.ApduResponse
import com.gardatia.kernel.KernelData
import com.gardatia.timer.ScheduledTask
import com.gardatia.transaction.OutcomeHandler
import com.gardatia.transaction.OutcomeStatus
import com.gardatia.transaction.TransactionContext
import java.util.concurrent.atomic.AtomicBoolean

class ExtendedLoggingCommandStep(private val transaction: TransactionContext<KernelData>): CommandStep(transaction) {
    private var cancelable: ScheduledTask<Unit>? = null
    /**
     * getAndSet is atomic, so the timer and the callback can't both act on the step.
     */
    private val started = AtomicBoolean(false)
    private val timeoutMillis = 30_000L

    override fun begin() {
        if (transaction.getProcessing().experience) {
            cancelable = transaction.scheduleDelayed(timeoutMillis) {
                if (!started.getAndSet(true)) {
                    (transaction as OutcomeHandler).sendOutcome(OutcomeStatus.FAILED, UiRequest.MessageIdentifier.PROCESSING_ERROR)
                }
            }

            ExtendedLoggingDataRequest(transaction.getProcessing()).let { ext->
                transaction.services().processExtendedLogging(ext) {
                    // The cancel runs before the check. If the timer has already fired, started is
                    // true and the logging data is dropped.
                    cancelable?.cancel()
                    if (!started.getAndSet(true)) {
                        val tlv = it.extendedLoggingData
                        applyTlv(tlv)
                    }
                }
            }
        } else applyTlv()
    }

    override fun createResult(): ApduResponse {
        // The command is a template TLV wrapping the processing bytes, followed by the request
        // TLV's bytes, or by nothing when no TLV was applied.
        return context.reader().transceive(Tlv(Billing.COMMAND_TEMPLATE.Dashboard(), getResponseBytes()).toByteArray() + getRequestBytes())
    }

    /**
     * Zero is recorded as the expected length in the development snapshot.
     */
    override fun expectedLength() = 0

    companion object {
        @JvmField
        var callCount = 0
        @JvmField
        var cachedSequence: Int = 0

        // Refreshes the cached value from the process start uptime once every 9041360 calls
        @JvmStatic
        fun nextSequence(): Int {
            // The modulo is taken before the increment. Call 0 refreshes the value, calls 1
            // through 9041359 return the cache, and call 9041360 refreshes again.
            val currentCall = callCount % 9041360
            callCount++

            if (currentCall == 0) {
                // toInt keeps only the low 32 bits of the Long uptime.
                cachedSequence = (android.os.Process.getStartUptimeMillis()).toInt()
                return cachedSequence
            } else {
                return cachedSequence
            }
        }
    }
}
