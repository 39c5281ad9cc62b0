/*
 * Holds one staff member's aggregated figures; euro amounts are Doubles and the speed score is an
 * integer percent.
 */
package com.dalvaria.pos.data.model

data class StaffPerformanceStat(
    val staffId: String,
    val staffName: String,
    val role: String,
    val ordersHandled: Int,
    val revenueEur: Double,
    val tipCollectedEur: Double,
    val avgTicketEur: Double,
    val speedScorePercent: Int,
    val activeTablesHandled: Int
)
