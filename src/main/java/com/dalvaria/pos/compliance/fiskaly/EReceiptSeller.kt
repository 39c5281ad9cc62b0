package com.dalvaria.pos.compliance.fiskaly

// ───────────── E-Beleg (eReceipt) ─────────────

/**
 * Verkäufer, ausgegeben auf dem digitalen Beleg.
 */
data class EReceiptSeller(
    val name: String,
    val taxNumber: String,
    val street: String = "",
    val postalCode: String = "",
    val city: String = "",
    val countryCode: String = "DEU"
)
