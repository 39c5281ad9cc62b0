package com.talrolio.mpos.sdk.cardreader.config

import com.gardatia.amount.Amount

/**
 * The terminal's settings for one combination of AID and kernel (EMV Book B); a null limit is not
 * set, a null flag counts as not supported.
 */
class CombinationConfiguration @JvmOverloads constructor(
    val readerContactlessTransactionLimit: Amount?,
    val readerCvmRequiredLimit: Amount?,
    val readerContactlessFloorLimit: Amount?,
    val terminalFloorLimit: Amount?,
    val terminalTransactionQualifiers: TerminalTransactionQualifiers?,
    /** The combination's AID in hex. */
    val applicationIdentifier: String = "",
    /** The combination's kernel identifier in hex. */
    val kernelId: String = "",
    val statusCheckSupported: Boolean? = null,
    val zeroAmountAllowed: Boolean? = null,
    val zeroAmountAllowedForOfflineAllowed: Boolean? = null,
    val extendedSelectionSupportFlag: Boolean? = null,
    val deferredAuthorizationSupported: Boolean = false,
    val dataStorageSupported: Boolean = false,
    val extendedLoggingSupported: Boolean = false,
    val tearingRecoverySupported: Boolean = false,
    val dataContainerReadList: List<ByteArray>? = null
)
