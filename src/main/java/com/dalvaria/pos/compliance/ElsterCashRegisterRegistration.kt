package com.dalvaria.pos.compliance

import java.util.UUID

/**
 * Defaults run per instance: each registration gets a new id, and both timestamps come from the
 * clock at construction. The deadline is 30 days (2,592,000,000 ms) after that, which needs Long
 * arithmetic.
 */
data class ElsterCashRegisterRegistration(
    val id: String = UUID.randomUUID().toString(),
    val notificationType: ElsterNotificationType = ElsterNotificationType.COMMISSIONING,

    // 1. Merchant Core Identifiers
    val businessName: String = "",
    val ownerName: String = "", // Full Name related to Steuernummer / ELSTER Mein ELSTER account
    val taxNumber: String = "", // Steuernummer (e.g. 12 345 678 901)
    val vatId: String = "", // USt-IdNr (e.g. DE123456789)
    val taxOfficeName: String = "", // Finanzamt Name (e.g. Finanzamt Berlin Charlottenburg)

    // 2. Physical Location & Register Specs
    val branchAddress: String = "",
    val registerBrand: String = "DalvaRia POS",
    val registerModel: String = "DalvaRia POS (Android)",
    val registerSerialNumber: String = "",
    val terminalCount: Int = 1,

    // 3. Printed Certificate Linkage
    val tseType: TseType = TseType.CLOUD_TSE,
    val tseSerialNumber: String = "", // TSE unique serial ID
    val bsiCertId: String = "", // Unique BSI Technical Guideline certificate ID from certificate

    // Timelines
    val commissioningDate: Long = System.currentTimeMillis(),
    val submissionDeadline: Long = System.currentTimeMillis() + (30L * 24 * 60 * 60 * 1000), // 30 days deadline limit

    // Status Tracking
    val status: ElsterComplianceStatus = ElsterComplianceStatus.DRAFT,
    val elsterTransferTicket: String? = null,
    val lastSubmittedAt: Long? = null
) {
    /**
     * Read from the clock on every access, and not part of equals or copy.
     */
    val daysRemaining: Int
        get() {
            val diff = submissionDeadline - System.currentTimeMillis()
            // Whole days, truncated: 36 hours left gives 1.
            val days = diff / (24 * 60 * 60 * 1000)
            // An overdue deadline reads as 0, the same as a final partial day.
            return days.toInt().coerceAtLeast(0)
        }
}
