/*
 * Holds the company, register and security-device details that fill the procedure documentation.
 * Fields default to empty strings, and lastUpdated takes the clock time whenever an instance is
 * built.
 */
package com.dalvaria.pos.compliance

data class VerfahrensdokumentationData(
    val companyName: String = "",
    val streetAddress: String = "",
    val zipCity: String = "",
    val managingDirector: String = "",
    val taxNumber: String = "",
    val vatId: String = "",
    val posHardwareModel: String = "",
    val posSoftwareVersion: String = "Sample Register 1.0 (Android)",
    val tseModelInfo: String = "fiskaly SIGN DE Cloud-TSE (BSI TR-03153)",
    val bsiCertId: String = "BSI-K-TR-0717-2025",
    val dataRetentionPeriodYears: Int = 10,
    val lastUpdated: Long = System.currentTimeMillis()
)
