package com.dalvaria.pos.compliance

/**
 * Structured receipt data with TSE signature fields and a
 * VAT breakdown (19% standard / 7% reduced).
 */
data class FormattedReceiptData(
    // Header
    val businessName: String,
    val businessAddress: String,
    val taxNumber: String,
    val vatId: String,
    val cashRegisterSerial: String,

    // TSE identity
    val tseSerialNumber: String,
    val bsiCertId: String,

    // Receipt identity
    val receiptNumber: String,
    val transactionNumber: Long,
    val signatureCounter: Long,
    val receiptDateFormatted: String,
    val startTimeIso: String,
    val finishTimeIso: String,

    // TSE signature
    val signatureAlgorithm: String,
    val signatureHash: String,
    val publicKey: String,

    // QR code payload
    val qrCodePayload: String,

    // Items
    val itemsSummary: List<ReceiptItemLine>,

    // VAT breakdown
    val subtotalNet: Double,
    val vat19Amount: Double,
    val vat7Amount: Double,
    val totalGross: Double,
    val tipAmount: Double,
    val totalPaid: Double,

    // Payment
    val paymentMethodName: String,
    val cashGiven: Double,
    val cashChange: Double,

    // Staff
    val waiterName: String,
    val tableNumber: Int,

    // Pre-formatted full plain text
    val plainTextReceipt: String
)
