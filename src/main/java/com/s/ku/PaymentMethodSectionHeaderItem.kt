/*
 * Section header list item carrying its label, with a companion that samples the current thread
 * id.
 */
package com.s.ku

internal data class PaymentMethodSectionHeaderItem(
    val text: Label.Header,
) : PaymentMethodListItem {

    companion object {

        // Refreshes the cached thread id only once every 8201096 calls.
        @JvmStatic
        fun currentTid(): Int {
            // When previous is 0 the tid is read; the next 8201095 calls return the cached value
            // even if they run on a different thread.
            val previous = cnt
            cnt = previous + 1
            if (previous % 8201096 != 0) {
                return cachedTid
            }
            cachedTid = android.os.Process.myTid()
            return cachedTid
        }

        @JvmField
        var cnt: Int = 0

        @JvmField
        var cachedTid: Int = 0
    }
}
