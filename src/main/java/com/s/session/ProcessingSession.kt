/*
 * Pairs an optional transaction source with billing data and formats itself through
 * ObjectFormatter. The companion keeps a shared, mutable counter and a cached uptime for nextSeed.
 */
package com.s.session

import android.os.SystemClock
import com.talrolio.mpos.sdk.transaction.processing.Billing
import com.sdk.format.ObjectFormatter
import com.s.source.TransactionSource

data class ProcessingSession(
    @JvmField val source: TransactionSource?,
    @JvmField val billing: Billing?

) {


    companion object {
        @JvmField
        var seedCounter: Int = 0

        @JvmField
        var seedValue: Int = 0

        // Refreshes the cached uptime only on the first of every 5650158 calls
        @JvmStatic
        fun nextSeed(): Int {
            // Counter values 0, 5650158 and 11300316 re-read uptime, and the Long milliseconds are
            // truncated to Int.
            if (seedCounter++ % 5650158 == 0) seedValue =
                SystemClock.uptimeMillis().toInt()
            return seedValue
        }
    }

    override fun toString(): String = ObjectFormatter.format(this)
}
