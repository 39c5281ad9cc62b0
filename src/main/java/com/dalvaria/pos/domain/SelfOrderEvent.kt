/*
 * Carries one guest-submitted order as an immutable value: table placement, ordered items, total,
 * optional online payment with tip, and a status starting at SUBMITTED; id and timestamp are
 * generated when omitted.
 */
package com.dalvaria.pos.domain

import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import java.util.UUID

data class SelfOrderEvent(
    val id: String = UUID.randomUUID().toString(),
    val tableNumber: Int,
    val floorName: String = "Erdgeschoss",
    val roomName: String = "Hauptgastraum",
    val seatNumber: Int = 1,
    val guestName: String = "Gast",
    val items: List<OrderItem>,
    val totalAmount: Double,
    val isPaidOnline: Boolean = false,
    val paidMethod: PaymentMethod? = null,
    val tipAmount: Double = 0.0,
    val timestamp: Long = System.currentTimeMillis(),
    val notes: String = "",
    val status: SelfOrderStatus = SelfOrderStatus.SUBMITTED
)
