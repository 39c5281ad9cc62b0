package com.dalvaria.pos.compliance.fiskaly

/**
 * Ergebnis einer E-Rechnung-Transaktion.
 */
data class EInvoiceResult(
    val recordId: String,
    val intentionId: String,
    val state: String?,
)
