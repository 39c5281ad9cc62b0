package com.dalvaria.pos.compliance

import java.util.UUID

/**
 * System-Sicherheits-Auditlog-Eintrag.
 */
data class BsiSystemAuditLog(
    val logId: String = UUID.randomUUID().toString(),
    val timestamp: Long = System.currentTimeMillis(),
    val timestampIso: String, // ISO 8601
    val eventType: String,
    val description: String,
    val severity: String = "INFO",
    val operatorId: String = "POS-SYSTEM",
    val hash: String          // Prüfsumme des Logeintrags
)
