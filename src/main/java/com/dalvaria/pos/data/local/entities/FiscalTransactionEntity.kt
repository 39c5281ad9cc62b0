/*
 * Holds one fiscal transaction as an immutable data class, so equality, hashing and copy() cover
 * every constructor field.
 */
package com.dalvaria.pos.data.local.entities

/**
 * Only localHandle, txId, tssId, clientId, state, receiptType, confirmedRevision, grossTotalCents,
 * tseFailure, createdAt and updatedAt are non-null; every other field may be null, so readers must
 * handle null for them.
 */
data class FiscalTransactionEntity(
    val localHandle: Long,
    val txId: String,
    val tssId: String,
    val clientId: String,
    val state: String,
    val receiptType: String,
    val confirmedRevision: Int,
    val pendingSchemaJson: String?,
    val pendingState: String?,
    val pendingRevision: Int?,
    val tseTransactionNumber: Long?,
    val tssSerialNumber: String?,
    val clientSerialNumber: String?,
    val signatureCounter: Long?,
    val signatureValue: String?,
    val signatureAlgorithm: String?,
    val publicKey: String?,
    val timestampFormat: String?,
    val timeStart: Long?,
    val timeEnd: Long?,
    val qrCodeData: String?,
    val processType: String?,
    val processData: String?,
    val grossTotalCents: Long,
    val orderId: String?,
    val tseFailure: Boolean,
    val failureReason: String?,
    val createdAt: Long,
    val updatedAt: Long,
    val rawResponseJson: String?
)
