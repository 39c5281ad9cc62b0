/*
 * Carries the inputs of one transaction, with toString delegated to ObjectFormatter. Its companion
 * caches the process id behind a shared call counter for nextPid.
 */
package com.s.transaction

import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers
import com.talrolio.mpos.sdk.transaction.TransactionType
import com.s.convert.Converter
import com.sdk.format.ObjectFormatter
import java.util.Currency

/**
 * Data-class equals and hashCode compare payload by array reference, not by its contents.
 */
data class TransactionParameters(
    @JvmField val qualifiers: TerminalTransactionQualifiers?,
    private val primaryConverter: Converter?,
    private val terminalConverter: Converter?,
    private val label: String?,
    private val currency: Currency?,
    private val reference: String?,
    private val transactionType: TransactionType?,
    private val payload: ByteArray?,
    @JvmField val enabled: Boolean
) {

    companion object {
        @JvmField
        var pidCounter: Int = 0

        @JvmField
        var pidValue: Int = 0

        // Refreshes the cached process id only on the first of every 6662432 calls
        @JvmStatic
        fun nextPid(): Int {
            // Counter values 0, 6662432 and 13324864 re-read myPid, and every other call returns
            // the cached pidValue.
            if (pidCounter++ % 6662432 == 0) pidValue = android.os.Process.myPid()
            return pidValue
        }
    }

    override fun toString(): String = ObjectFormatter.format(this)
}
