/*
 * Holds one signed receipt record, with transaction and signature data, start and finish times,
 * the QR string, the total, the table and the waiter.
 */
package com.dalvaria.pos.data.local.entities

/**
 * No field has a default, so every value must be supplied.
 */
data class TseReceiptEntity(
    val id: String,
    val transactionNumber: Long,
    val clientId: String,
    val tseSerialNumber: String,
    val processData: String,
    val signatureCounter: Long,
    val startTime: Long,
    val finishTime: Long,
    val signatureValue: String,
    val qrCodeString: String,
    val totalAmount: Double,
    val tableNumber: Int,
    val waiterName: String
)
