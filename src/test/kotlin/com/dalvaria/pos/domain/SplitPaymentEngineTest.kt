/*
 * Checks SplitPaymentEngine on a three-line order with a 10 % discount. It covers an equal split
 * with the leftover cent on the first part, a split by seat with optional guest names and the
 * discount spread per seat, and voiding one line by id with a reason. validateSplitTotals then
 * confirms the seat parts against the discounted original total.
 */
package com.dalvaria.pos.domain

import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SplitPaymentEngineTest {
    private val engine = SplitPaymentEngine()
    private val order = Order(
        tableNumber = 4,
        items = listOf(
            OrderItem(id = "a", menuItemId = "m1", name = "Schnitzel", unitPrice = 14.5, seatNumber = 2),
            OrderItem(id = "b", menuItemId = "m2", name = "Pils", unitPrice = 3.8, quantity = 3, seatNumber = 1),
            OrderItem(id = "c", menuItemId = "m3", name = "Salat", unitPrice = 7.25, seatNumber = 2),
        ),
        discountPercent = 10.0,
    )

    @Test
    fun splitsAddUpAndStornoVoidsALineWithItsReason() {
        val tenEuros = engine.splitEqually(order.copy(discountPercent = 0.0, items = listOf(OrderItem(menuItemId = "x", name = "X", unitPrice = 10.0))), 3)
        // 10.00 / 3 is 3.333…, so each part is 3.33 and the leftover cent goes to the first part,
        // giving 3.34.
        assertEquals(listOf(3.34, 3.33, 3.33), tenEuros.parts.map { it.calculatedAmount })
        assertEquals(listOf("Gast 1", "Gast 2", "Gast 3"), tenEuros.parts.map { it.guestLabel })

        // 33.15 less 10 % = 29.835: seat 1 pays 10.26, seat 2 pays 19.58 (each part rounded on its own).
        val bySeat = engine.splitBySeat(order, mapOf(2 to "Anna"))
        // Seat 1 is 3 × 3.80 = 11.40, less 10 % gives 10.26. Seat 2 is 14.50 + 7.25 = 21.75, less
        // 10 % gives 19.575, rounded to 19.58. Parts come ordered by seat.
        assertEquals(listOf(1 to 10.26, 2 to 19.58), bySeat.parts.map { it.seatNumber to it.calculatedAmount })
        assertEquals(listOf("Gast 1 (Sitz 1)", "Anna"), bySeat.parts.map { it.guestLabel })
        // The parts add up to 29.84, half a cent above 29.835, and still pass, so the check
        // tolerates that rounding gap.
        assertTrue(engine.validateSplitTotals(bySeat.originalTotal, bySeat.parts))

        val voided = engine.stornoItem(order, "c", "Gast hat storniert")
        assertEquals(Pair(true, "Gast hat storniert"), voided.items.single { it.id == "c" }.let { it.isStorno to it.stornoReason })
        assertEquals(listOf("a", "b"), voided.activeItems.map { it.id })
        // Without line c: 14.50 + 11.40 = 25.90, less 10 % gives 23.31.
        assertEquals(23.31, voided.totalAmount, 0.001)
        // An unknown item id gives back an order equal to the input.
        assertEquals(order, engine.stornoItem(order, "nicht-da", "x"))
    }
}
