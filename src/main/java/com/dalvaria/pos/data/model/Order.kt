package com.dalvaria.pos.data.model

import java.util.UUID

/**
 * Every amount below is recomputed from the non-Storno items on each access.
 */
data class Order(
    val id: String = UUID.randomUUID().toString(),
    val tableNumber: Int,
    val waiterId: String = "W-01",
    val waiterName: String = "Jordan M.",
    val items: List<OrderItem> = emptyList(),
    val status: OrderStatus = OrderStatus.OPEN,
    val discountPercent: Double = 0.0,   // order-level %-discount (e.g. 10.0 = 10%)
    val discountFixed: Double = 0.0,     // order-level fixed discount (e.g. 5.0)
    val tipAmount: Double = 0.0,         // tip, added to the total but not taxed
    val createdAt: Long = System.currentTimeMillis(),
    val closedAt: Long? = null,
    val paymentMethod: PaymentMethod? = null,
    val tseSignatureId: String? = null
) {
    /** Items that are not voided (Storno) */
    val activeItems: List<OrderItem> get() = items.filter { !it.isStorno }

    /** Gross subtotal before order-level discounts */
    val rawSubtotal: Double get() = activeItems.sumOf { it.totalPrice }

    /** Combined order-level discount (% + fixed), capped at the raw subtotal */
    val discountTotal: Double get() {
        val pctDiscount = rawSubtotal * (discountPercent / 100.0)
        val gross = pctDiscount + discountFixed
        // Caps the discount at the raw subtotal. For example, 20.0 raw with 10% plus 25.0 fixed
        // gives 27.0, which is capped to 20.0.
        return gross.coerceAtMost(rawSubtotal)
    }

    /** Subtotal after order-level discounts, never below zero */
    val discountedSubtotal: Double get() = (rawSubtotal - discountTotal).coerceAtLeast(0.0)

    /** Total payable = discounted subtotal + tip */
    val totalAmount: Double get() = discountedSubtotal + tipAmount

    /**
     * Tax of the items at each rate, scaled by the share of the subtotal left
     * after discounts. The tip is not part of this amount.
     */
    val tax19Amount: Double get() {
        // Ratio of the subtotal left after discounts, e.g. 100.0 raw with 10.0 off gives 0.9. With
        // no active items or a zero subtotal it falls back to 1.0, which avoids dividing by zero.
        val goods = if (rawSubtotal > 0.0) discountedSubtotal / rawSubtotal else 1.0
        return activeItems.filter { it.taxRate == TaxRate.REGULAR_19 }.sumOf { it.taxAmount } * goods
    }
    val tax7Amount: Double get() {
        val goods = if (rawSubtotal > 0.0) discountedSubtotal / rawSubtotal else 1.0
        return activeItems.filter { it.taxRate == TaxRate.REDUCED_7 }.sumOf { it.taxAmount } * goods
    }

    /** Net revenue after discount, excluding tax */
    val netTotal: Double get() = discountedSubtotal - (tax19Amount + tax7Amount)
}
