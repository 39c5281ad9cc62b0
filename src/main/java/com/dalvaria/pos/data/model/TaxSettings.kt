/*
 * Holds a terminal's tax configuration; every field has a default, so TaxSettings() alone yields a
 * complete set of rates and identifiers.
 */
package com.dalvaria.pos.data.model

/**
 * Rates are stored as percent values, for example 19.0 rather than 0.19.
 */
data class TaxSettings(
    val regularRatePercent: Double = 19.0,
    val reducedRatePercent: Double = 7.0,
    val zeroRatePercent: Double = 0.0,
    val isTakeawayDefault: Boolean = false,
    val enableBsiTaxSplitting: Boolean = true,
    val bsiTseClientId: String = "EXAMPLE-POS-TERM-01", // Cash Box TSE ID
    val taxOfficeId: String = "FA Beispielstadt / DE-123456"
)
