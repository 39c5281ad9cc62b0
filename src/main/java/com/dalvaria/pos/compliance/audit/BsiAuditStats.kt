package com.dalvaria.pos.compliance.audit

/**
 * BSI Audit Trail statistics.
 */
data class BsiAuditStats(
    val totalRecords: Long = 0L,
    val transactionCount: Long = 0L,
    val printerOutputsCount: Long = 0L,
    val systemEventsCount: Long = 0L,
    val reprintCount: Long = 0L,
    val isHashChainIntact: Boolean = true,
    val lastChainedHash: String = "0000000000000000000000000000000000000000000000000000000000000000"
)
