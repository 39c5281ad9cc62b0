package com.dalvaria.pos.data.model

/**
 * Tip and platform fee are kept apart from calculatedAmount, each defaulting to zero.
 */
data class SplitPart(
    val partIndex: Int, // lfd. Nummer des Anteils
    val guestLabel: String,
    val seatNumber: Int? = null,
    val items: List<OrderItem> = emptyList(), // Positionen, die diesem Teil zugeordnet sind
    val calculatedAmount: Double,
    val tipAmount: Double = 0.0,
    val isPaid: Boolean = false,
    val paidMethod: PaymentMethod? = null,
    val transactionId: String? = null,
    val platformFeeAmount: Double = 0.0
)
