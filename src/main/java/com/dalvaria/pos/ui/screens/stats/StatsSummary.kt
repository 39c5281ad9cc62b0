/*
 * Aggregated sales figures: revenue, tips, count and average ticket, plus breakdowns by payment
 * method, waiter, hour, top items and tax rate.
 */
package com.dalvaria.pos.ui.screens.stats

import com.dalvaria.pos.data.model.TaxRate

data class StatsSummary(
    val revenue: Double,
    val tips: Double,
    val count: Int,
    val avgTicket: Double,
    val byMethod: List<Pair<String, Double>>,
    val byWaiter: List<Pair<String, Double>>,
    val byHour: List<Pair<Int, Double>>,
    val topItems: List<Triple<String, Int, Double>>,       // Name, Menge, Umsatz
    val byTax: List<Pair<TaxRate, Double>>                 // Steuersatz → Summe
)
