package com.dalvaria.pos.compliance

/**
 * Steueraufschlüsselung für Beleg / KassenSichV-Abrechnung nach Steuersätzen.
 */
data class TaxBreakdown(
    val vat19Gross: Double = 0.0,
    val vat19Net: Double = 0.0,
    val vat19Tax: Double = 0.0,
    val vat7Gross: Double = 0.0,
    val vat7Net: Double = 0.0,
    val vat7Tax: Double = 0.0,
    val vat0Gross: Double = 0.0,
    val vat0Net: Double = 0.0,
    val totalGross: Double = 0.0,
    val totalNet: Double = 0.0,
    val totalTax: Double = 0.0
)
