/*
 * Carries the outcome of an archive export: archive bytes, name, counts, fingerprint and message.
 */
package com.dalvaria.pos.compliance

data class BsiTarExportResult(
    val isSuccess: Boolean,
    val fileName: String,
    val archiveBytes: ByteArray,
    val totalTransactionsIncluded: Int,
    val bsiCertId: String,
    val sha256Fingerprint: String,
    val message: String
)
