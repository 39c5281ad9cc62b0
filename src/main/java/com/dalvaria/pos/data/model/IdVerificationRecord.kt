/*
 * Holds the result of one identity check as an immutable record; only the document number and
 * birth date must be supplied, and every other field falls back to a default.
 */
package com.dalvaria.pos.data.model

import java.util.UUID

/**
 * The timestamp and ocrHash defaults run again for each new instance, so each record gets the
 * current time and a fresh random hash, while copy() keeps the existing values.
 */
data class IdVerificationRecord(
    val documentType: IdDocumentType = IdDocumentType.NATIONAL_ID,
    val documentNumber: String,
    val birthDate: String,
    val nationality: String = "DE",
    val validUntil: String = "2032-11-01",
    val verifiedTimestamp: Long = System.currentTimeMillis(),
    val verifiedBy: String = "Max Beispiel (Inhaber)",
    val isBsiCompliant: Boolean = true,
    // First 12 characters of a random UUID, upper-cased
    val ocrHash: String = UUID.randomUUID().toString().take(12).uppercase()
)
