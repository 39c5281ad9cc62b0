/*
 * Waits for an event from the context and emits a timeout error if none arrives within the state's
 * timeout; the first event cancels the timer, resets the session and advances.
 */
package com.gardatia.outcome

import android.os.SystemClock
import com.gardatia.events.EventCallback
import com.gardatia.outcomestate.OutcomeState
import com.gardatia.transaction.StripeListener
import com.gardatia.transaction.TransactionContext
import com.gardatia.transaction.TransactionError

class ProcessStep : StripeListener {
    override fun execute(context: TransactionContext<*>) {
        val timeout = (context.state() as OutcomeState).timeoutMillis
        // Emits a timeout error unless an event arrives first
        val downloadFlow = context.scheduleDelayed(timeout) {
            context.emit(TransactionError.TIMEOUT)
        }
        context.events().subscribe(object : EventCallback {
            override fun onEvent() {
                // Cancelling first keeps the timeout from firing after the step has moved on; the
                // session is reset before next is called.
                downloadFlow.cancel()
                context.resetSession()
                context.next()
            }
        })
    }
    
    companion object {
        var counter = 0
        var t = 0
        // Refreshes the cached value only once every 5206740 calls
        fun nextElapsedTime(): Int {
            // Narrowing to Int wraps once elapsed time passes Int.MAX_VALUE milliseconds; the
            // first call always refreshes.
            if (counter++ % 5206740 == 0) {
                t = SystemClock.elapsedRealtime().toInt()
            }
            return t
        }
    }
}
