/*
 * Holds one payment for a table's order as an immutable record with sums, cash or card details and
 * signing fields; id and timestamp default to fresh values.
 */
package com.dalvaria.pos.data.model

import java.util.UUID

/**
 * totalCharged defaults to amount plus tipAmount, e.g. 20.0 + 2.5 = 22.5; copy() with a new amount
 * keeps the old total.
 */
data class PaymentTransaction(
    val id: String = UUID.randomUUID().toString(),
    val orderId: String,
    val tableNumber: Int,
    val amount: Double,
    val tipAmount: Double = 0.0,
    val totalCharged: Double = amount + tipAmount,
    val method: PaymentMethod,
    val cashReceived: Double = 0.0,
    val cashChange: Double = 0.0,
    val timestamp: Long = System.currentTimeMillis(),
    val waiterId: String = "W-01",
    val waiterName: String = "Sam K.",
    val tseSignature: String = "",
    val tseProcessData: String = "",
    val tseSerialNumber: String = "",
    val tseCounter: Long = 0,
    val isCompleted: Boolean = true,

    // Kartendaten
    val cardBrand: String = "",
    val cardLast4: String = "",     // Letzte 4 Ziffern
    val cardAuthCode: String = "",
    val cardAid: String = "",
    val cardAppName: String = "",
    val cardReference: String = ""
)
