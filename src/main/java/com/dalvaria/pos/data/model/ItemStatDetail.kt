/*
 * Carries one item's sales figures in euros, its share of the category, preparation minutes and
 * station; return rate defaults to 0.0.
 */
package com.dalvaria.pos.data.model

data class ItemStatDetail(
    val id: String,
    val name: String,
    val categoryName: String,
    val isBeverage: Boolean,
    val unitsSold: Int,
    val unitPriceEur: Double,
    val totalRevenueEur: Double,
    val percentageOfCategory: Double,
    val averagePreparationMinutes: Int,
    val station: Station,
    val returnRatePercent: Double = 0.0
)
