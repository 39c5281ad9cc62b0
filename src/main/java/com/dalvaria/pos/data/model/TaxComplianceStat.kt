/*
 * Holds totals for one tax rate: net, tax and gross euros, the transaction count and the revenue
 * share.
 */
package com.dalvaria.pos.data.model

data class TaxComplianceStat(
    val taxRatePercent: Double,
    val label: String,
    val netRevenueEur: Double,
    val taxAmountEur: Double,
    val grossRevenueEur: Double,
    val transactionsCount: Int,
    val percentageOfRevenue: Double
)
