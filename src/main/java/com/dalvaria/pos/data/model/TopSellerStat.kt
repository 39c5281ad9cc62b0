/*
 * Carries one menu item's sales figures, revenue share and station for seller statistics.
 */
package com.dalvaria.pos.data.model

data class TopSellerStat(
    val menuItemId: String,
    val name: String,
    val categoryName: String,
    val unitsSold: Int,
    val totalRevenueEur: Double,
    val revenuePercentage: Double,
    val station: Station
)
