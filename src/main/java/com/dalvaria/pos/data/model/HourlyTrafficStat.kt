/*
 * Holds one hour's guest, order, revenue and capacity figures for traffic statistics.
 */
package com.dalvaria.pos.data.model

data class HourlyTrafficStat(
    val hourOfDay: Int, // 0 to 23
    val hourLabel: String, // e.g., "14:00"
    val guestCount: Int,
    val orderCount: Int,
    val revenueEur: Double,
    val capacityPercent: Int // 0 to 100
)
