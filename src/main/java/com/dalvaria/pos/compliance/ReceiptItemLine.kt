/*
 * Holds one printed receipt row, with the rate label that selects its tax letter.
 */
package com.dalvaria.pos.compliance

data class ReceiptItemLine(
    val quantity: Int,
    val name: String,
    val unitPrice: Double,
    val totalPrice: Double,
    val taxRateLabel: String
)
