package com.dalvaria.pos.compliance.audit

import java.util.UUID

/**
 * Audit-Log-Zeile mit Hash-Verkettung (previousHash / currentHash) und Signatur.
 */
data class BsiAuditRecord(
    /** Index des Audit-Events. */
    val logIndex: Long,

    /** UUID des Log-Eintrags. */
    val logId: String = UUID.randomUUID().toString(),

    /** Zeitstempel. */
    val timestamp: Long,
    val timestampIso: String,   // Menschenlesbarer Zeitstempel

    // --- Event-Identifikation ---
    val eventType: BsiAuditEventType,
    val clientId: String,
    val operatorId: String,
    val tseSerialNumber: String,
    val bsiCertId: String = "",

    // --- Beleg-Referenz ---
    val transactionNumber: Long? = null,
    val orderId: String? = null,
    val tableNumber: Int? = null,
    val amountTotal: Double? = null,
    val vat19: Double? = null,
    val vat7: Double? = null,
    val paymentMethod: String? = null,

    // --- Bondrucker-Metadaten ---
    val printerMetadata: PrinterAuditMetadata? = null,

    // --- Inhalt des Audit-Eintrags ---
    /** Beschreibung / Inhalt dieses Audit-Events. */
    val rawContent: String,

    /** SHA-256 des rawContent. */
    val contentDigestSha256: String,

    // --- Hash-Verkettung (Tamper-Evidence) ---
    val previousHash: String,   // Hash der Vorgängerzeile
    val currentHash: String,    // Hash dieser Zeile

    // --- ECDSA-Signatur ---
    val signatureAlgorithm: String = "ecdsa-plain-SHA256",
    val signatureValue: String,

    /** True wenn der Eintrag im Offline-Puffer gespeichert wurde. */
    val isOfflineBuffered: Boolean = false
)
