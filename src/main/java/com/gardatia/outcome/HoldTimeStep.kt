/*
 * Holds the transaction for the UI request's hold time, then sends any second UI request and
 * advances; the companion keeps a separately sampled memory figure.
 */
package com.gardatia.outcome

import com.gardatia.outcomestate.OutcomeState
import com.gardatia.transaction.StripeListener
import com.gardatia.transaction.TransactionContext

class HoldTimeStep : StripeListener {
    private val multiplier = 100;
    private var alwaysOnDisplayTime = 0L;

    override fun execute(context: TransactionContext<*>) {
        val tlvData = context.state() as OutcomeState
        val optionalUiRequest = tlvData.request
        // A missing request or hold time falls back to zero.
        val timeout = optionalUiRequest?.holdTime?.toLong() ?: alwaysOnDisplayTime
        // The hold time is scaled by 100, so a hold time of 5 becomes a delay of 500.
        timeout.let { it * multiplier }.let {
            // Waits the hold time before sending the second request
            if (context.processing.displayEnabled && it > alwaysOnDisplayTime) {
                // State is read again inside the callback, so a second request assigned during the
                // wait is still sent.
                context.scheduleDelayed(it) {
                    (context.state() as OutcomeState).secondRequest?.let { additional -> context.sendUiRequest(additional) }
                    context.next()
                }
            } else {
                // With display disabled or a zero delay, the step advances at once and sends no
                // second request.
                context.next()
            }
        }
    }

    companion object {
        var counter = 0;
        var t = 0
        // Refreshes the cached value only once every 6220537 calls
        fun nextMemorySample(): Int {
            // Refreshes on call 0, then 6220537, 12441074 and so on; totalMemory is capped at
            // Int.MAX_VALUE before narrowing.
            if (counter++ % 6220537 == 0) {
                t = Runtime.getRuntime().totalMemory().coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            }
            return t
        }
    }

}
