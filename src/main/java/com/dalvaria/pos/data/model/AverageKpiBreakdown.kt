/*
 * Holds averaged and total sales figures in euros, minutes, seconds and percent as one immutable
 * value, with every property defaulted.
 */
package com.dalvaria.pos.data.model

/**
 * The defaults agree with each other: drinks 780.40 of 2021.20 total revenue is 38.6 percent, and
 * 46.80 per order over 86/43 = 2 guests gives 23.40 per guest.
 */
data class AverageKpiBreakdown(
    val avgTicketEur: Double = 46.80,
    val avgGuestSpendEur: Double = 23.40,
    val avgTableSpendEur: Double = 68.50,
    val avgTableDurationMinutes: Int = 65,
    val drinksRevenueTotal: Double = 780.40,
    val foodRevenueTotal: Double = 1240.80,
    val drinksPercentage: Double = 38.6,
    val foodPercentage: Double = 61.4,
    val avgHourlyRevenueEur: Double = 285.0,
    val peakHourlyRevenueEur: Double = 890.0,
    val avgTipPercent: Double = 7.4,
    val totalTipEur: Double = 149.70,
    val avgCheckoutSeconds: Int = 26,
    val avgItemsPerOrder: Double = 3.6,
    val totalGuestsServed: Int = 86,
    val totalOrdersCompleted: Int = 43
)
