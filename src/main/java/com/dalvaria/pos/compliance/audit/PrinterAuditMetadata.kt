package com.dalvaria.pos.compliance.audit

/**
 * Audit record for a printed slip.
 *
 * The [slipContentSha256] is the hash of the slip content sent to the printer,
 * so the printed slip can be matched against the stored record.
 */
data class PrinterAuditMetadata(
    val printerId: String,
    val printerName: String,
    val station: String,
    val connectionType: String,
    val slipType: BsiPrinterSlipType,
    val slipContentSha256: String,
    val slipLengthChars: Int,
    val isReprint: Boolean = false,
    val reprintCount: Int = 0,
    val isRerouted: Boolean = false,
    val intendedPrinterId: String? = null,
    val autoCutTriggered: Boolean = true,
    val drawerKickTriggered: Boolean = false,
    // TSE transaction the slip belongs to; null when printed without TSE.
    val tseTransactionNumber: Long? = null,
    val tseSignatureValue: String? = null,
)
