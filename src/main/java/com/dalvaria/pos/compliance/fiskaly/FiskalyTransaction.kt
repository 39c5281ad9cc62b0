package com.dalvaria.pos.compliance.fiskaly

/**
 * Transaktion einer Fiskaly-TSS.
 */
data class FiskalyTransaction(
    val id: String,
    val number: Long,
    val state: FiskalyTxState,
    val revision: Int,
    val latestRevision: Int,
    val clientId: String,
    val clientSerialNumber: String?,
    /** Die TSS, in der die Transaktion liegt. */
    val tssId: String,
    val tssSerialNumber: String?,
    val timeStart: Long?,
    val timeEnd: Long?,
    val qrCodeData: String?,
    val signature: FiskalySignature?,
    val timestampFormat: String?,
    val processType: String?,
    val processData: String?,
    val environment: String?,
    val rawJson: String,
)
