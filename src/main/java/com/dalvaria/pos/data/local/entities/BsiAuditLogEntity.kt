package com.dalvaria.pos.data.local.entities

/**
 * Audit log entry for a print event, chained to the previous entry via previousHash/currentHash.
 */
data class BsiAuditLogEntity(
    val id: String,
    val logIndex: Long,
    val timestamp: Long,
    val timestampIso: String,                      // ISO 8601

    // Event
    val eventType: String,
    val category: String,

    // Context
    val clientId: String,
    val operatorId: String,
    val tseSerialNumber: String,
    val bsiCertId: String,

    // Transaction
    val transactionNumber: Long?,
    val orderId: String?,
    val tableNumber: Int?,
    val amountTotal: Double?,
    val vat19: Double?,
    val vat7: Double?,
    val paymentMethod: String?,

    // Printer
    val printerId: String?,
    val printerName: String?,
    val printerStation: String?,
    val printerConnectionType: String?,
    val slipType: String?,

    // Content
    val slipContentSha256: String?,
    val slipLengthChars: Int?,
    val isReprint: Boolean,
    val reprintCount: Int,
    val isRerouted: Boolean,
    val intendedPrinterId: String?,                // Original target if rerouted

    val rawContent: String,
    val contentDigestSha256: String,

    // Cryptographic chain
    val previousHash: String,                      // Hash of previous entry
    val currentHash: String,                       // Hash of this entry
    val signatureAlgorithm: String,
    val signatureValue: String,
    val isOfflineBuffered: Boolean,
)
