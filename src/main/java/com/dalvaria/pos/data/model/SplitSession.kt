/*
 * One order's bill split; both derived values are recomputed from parts on each read.
 */
package com.dalvaria.pos.data.model

import java.util.UUID

data class SplitSession(
    val id: String = UUID.randomUUID().toString(),
    val orderId: String,
    val originalTotal: Double,
    val splitType: SplitType,
    val parts: List<SplitPart> = emptyList()
) {
    /**
     * Excludes tipAmount.
     */
    val remainingAmount: Double
        get() = parts.filter { !it.isPaid }.sumOf { it.calculatedAmount }
    /**
     * Also true when parts is empty.
     */
    val isFullyPaid: Boolean
        get() = parts.all { it.isPaid }
}
