package com.talrolio.mpos.sdk.data.external

import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers

/** A combination's pre-processing indicators as the POS hands them over. */
class PreProcessingIndicatorData(
    val terminalTransactionQualifiers: TerminalTransactionQualifiers?,
    val readerContactlessFloorLimitExceeded: Boolean
)
