/*
 * Holds one category's sales totals and share for a sales breakdown.
 */
package com.dalvaria.pos.data.model

data class CategorySalesStat(
    val categoryId: String,
    val categoryName: String,
    val unitsSold: Int,
    val revenueEur: Double,
    val percentage: Double,
    val colorHex: Long = 0xFF0D9488
)
