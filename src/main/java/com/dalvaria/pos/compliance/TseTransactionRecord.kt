package com.dalvaria.pos.compliance

/**
 * Represents a single signed transaction record in the TSE audit trail.
 */
data class TseTransactionRecord(
    val transactionId: String,
    val transactionNumber: Long,
    val clientId: String,
    val tseSerialNumber: String,
    val bsiCertId: String,
    val processType: String,
    val processData: String,
    val signatureCounter: Long,
    val startTime: Long,
    val finishTime: Long,
    val signatureAlgorithm: String,
    val publicKey: String,
    val signatureValue: String,
    val qrCodeString: String,
    val isOfflineBuffered: Boolean = false,
    // Hash chain: hash of the previous record, links records for tamper detection.
    val previousHash: String = "",
    // Hash of this record; becomes `previousHash` of the next record.
    val currentHash: String = "",
    // Local handle for the record; defaults to transactionNumber.
    val localHandle: Long = transactionNumber,
    // Empty string when no client serial number is known.
    val clientSerialNumber: String = "",
    // Format used for startTime and finishTime fields.
    val timestampFormat: String = "unixTime",
    // TSE failure metadata; null when no failure was recorded.
    val tseFailureReason: String? = null,
    // Gross total in cents.
    val grossTotalCents: Long = 0,
    // Transaction state.
    val state: String = "FINISHED"
) {
    /**
     * Returns true if this record was buffered offline.
     */
    val isTseFailure: Boolean get() = isOfflineBuffered
}
