/*
 * Declares how the POS workflow checks card-payment availability and runs a suspending charge for
 * an order and table.
 */
package com.dalvaria.pos.payment.taptopay

import com.dalvaria.pos.payment.CardPaymentStatus

/**
 * Schnittstelle zwischen POS-Workflow und Kartenzahlung (Tap-to-Pay).
 */
interface TapToPayGateway {
    fun availability(): TapToPayAvailability
    suspend fun charge(
        amountCents: Long,
        orderId: String,
        tableNumber: Int
    ): CardPaymentStatus
}
