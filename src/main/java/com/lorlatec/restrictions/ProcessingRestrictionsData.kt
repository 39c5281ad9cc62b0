package com.lorlatec.restrictions

import com.talrolio.mpos.sdk.transaction.TransactionType

/**
 * [ProcessingRestrictionsData] contains the needed data to perform ProcessingRestrictions.
 */
data class ProcessingRestrictionsData(
    val applicationUsageControl: ApplicationUsageControl?,
    val issuerCountryCode: ByteArray?,
    val terminalCountryCode: String?,
    val transactionType: TransactionType?,
    val cardApplicationVersionNumber: String?,
    val terminalApplicationVersionNumber: String?

)
