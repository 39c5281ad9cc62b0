package com.dalvaria.pos.compliance.audit

/**
 * BSI Audit Trail verification result.
 */
data class BsiAuditVerificationResult(
    val isValid: Boolean,
    val totalRecordsVerified: Int,
    val transactionEventsCount: Int,
    val printerOutputsCount: Int,
    val systemEventsCount: Int,
    val hashChainIntact: Boolean,
    val signaturesValid: Boolean,
    val firstRecordTime: Long,
    val lastRecordTime: Long,
    val brokenIndex: Int? = null,
    val details: String
)
