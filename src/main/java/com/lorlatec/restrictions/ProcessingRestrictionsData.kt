package com.lorlatec.restrictions

import com.gardatia.restrictions.ApplicationUsageControl
import com.talrolio.mpos.sdk.transaction.TransactionType

/**
 * [ProcessingRestrictionsData] contains the needed data to perform ProcessingRestrictions.
 */
data class ProcessingRestrictionsData(
    @JvmField val applicationUsageControl: ApplicationUsageControl?,
    @JvmField val issuerCountryCode: ByteArray?,
    @JvmField val terminalCountryCode: String?,
    @JvmField val transactionType: TransactionType?,
    @JvmField val cardApplicationVersionNumber: String?,
    @JvmField val terminalApplicationVersionNumber: String?

) {
    /** The card's and the terminal's application version numbers, empty when unknown. */
    val cardValue: String get() = cardApplicationVersionNumber.orEmpty()
    val terminalValue: String get() = terminalApplicationVersionNumber.orEmpty()
}
