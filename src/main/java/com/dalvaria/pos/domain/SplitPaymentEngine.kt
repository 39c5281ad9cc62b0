/*
 * Stateless calculator that turns an Order into payment splits and returns changed copies of it.
 * Each split method builds a SplitSession or a single SplitPart whose amounts are rounded half-up
 * to cents, and validateSplitTotals checks a set of parts against a total within 1.5 cents. Seat
 * and item splits scale each group's subtotal by the order's discountedSubtotal/rawSubtotal ratio,
 * so the discount is spread proportionally. Discount, storno, tip and settling paid items leave
 * the input untouched and return order.copy(...).
 */
package com.dalvaria.pos.domain

import com.dalvaria.pos.data.model.Order
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs

/**
 * Rechenkern für Aufteilungen, Rabatte, Storno und Trinkgeld.
 */
class SplitPaymentEngine {

    /**
     * 1. Teilt die Gesamtsumme exakt und fair auf die Anzahl der Gäste auf (Cent-Fehlerfrei).
     */
    fun splitEqually(order: Order, numberOfGuests: Int): com.dalvaria.pos.data.model.SplitSession {
        // A zero or negative guest count throws IllegalArgumentException here, so the / and %
        // below never divide by zero.
        require(numberOfGuests > 0) { "Anzahl der Gäste muss mindestens 1 sein" }
        
        // BigDecimal.valueOf uses the double's shortest decimal text, so 10.05 becomes exactly
        // 1005 cents instead of 1004.99…; HALF_UP settles any sub-cent remainder.
        val totalCents = BigDecimal.valueOf(order.totalAmount)
            .multiply(BigDecimal(100))
            .setScale(0, RoundingMode.HALF_UP)
            .toLong()
            
        // Example: 1000 cents over 3 guests gives base 333 and remainder 1.
        val baseCents = totalCents / numberOfGuests
        val remainderCents = totalCents % numberOfGuests
        
        val parts = mutableListOf<com.dalvaria.pos.data.model.SplitPart>()
        for (i in 1..numberOfGuests) {
            // The first remainderCents guests pay one extra cent, so 1000 cents over 3 gives 3.34,
            // 3.33, 3.33 and the parts sum exactly to the total.
            val guestCents = baseCents + if (i <= remainderCents) 1 else 0
            val amount = BigDecimal.valueOf(guestCents).divide(BigDecimal(100), 2, RoundingMode.HALF_UP).toDouble()
            parts.add(
                com.dalvaria.pos.data.model.SplitPart(
                    partIndex = i,
                    guestLabel = "Gast $i",
                    items = emptyList(),
                    calculatedAmount = amount
                )
            )
        }
        return com.dalvaria.pos.data.model.SplitSession(
            orderId = order.id,
            originalTotal = order.totalAmount,
            splitType = com.dalvaria.pos.data.model.SplitType.EQUAL,
            parts = parts
        )
    }

    /**
     * 2. Teilt die aktiven Bestellpositionen nach Sitzplatz auf.
     */
    fun splitBySeat(order: Order, seatLabels: Map<Int, String> = emptyMap()): com.dalvaria.pos.data.model.SplitSession {
        // Only active items are grouped, and a seat with no active items gets no part.
        val groupedItems = order.activeItems.groupBy { it.seatNumber }
        // Sorting by seat number makes partIndex follow seat order, e.g. seats 2 and 5 become
        // parts 1 and 2.
        val parts = groupedItems.entries.sortedBy { it.key }.mapIndexed { index, entry ->
            val seatNum = entry.key
            val items = entry.value
            val itemsSubtotal = items.sumOf { it.totalPrice }
            // With raw 100.00 and discounted 80.00, a seat subtotal of 25.00 becomes 20.00; a zero
            // raw subtotal falls back to factor 1 to avoid dividing by zero.
            val discountFactor = if (order.rawSubtotal > 0.0) (order.discountedSubtotal / order.rawSubtotal) else 1.0
            // Each part is rounded on its own, so the parts can drift a cent or so from the
            // discounted subtotal.
            val calculatedAmount = BigDecimal.valueOf(itemsSubtotal * discountFactor).setScale(2, RoundingMode.HALF_UP).toDouble()
            
            // A caller-supplied label wins; otherwise the seat number forms the label.
            val autoLabel = seatLabels[seatNum] ?: "Gast $seatNum (Sitz $seatNum)"
            
            com.dalvaria.pos.data.model.SplitPart(
                partIndex = index + 1,
                guestLabel = autoLabel,
                seatNumber = seatNum,
                items = items,
                calculatedAmount = calculatedAmount
            )
        }
        return com.dalvaria.pos.data.model.SplitSession(
            orderId = order.id,
            originalTotal = order.totalAmount,
            splitType = com.dalvaria.pos.data.model.SplitType.BY_SEAT,
            parts = parts
        )
    }

    /**
     * Entfernt bereits bezahlte Positionen vom offenen Restbetrag.
     */
    fun settlePartialPaidItems(order: Order, paidItems: List<com.dalvaria.pos.data.model.OrderItem>): Order {
        // Matching is by id only; paid ids absent from the order are ignored.
        val paidIds = paidItems.map { it.id }.toSet()
        // Filters order.items, not activeItems, so stornoed items that were not paid stay on the
        // order.
        val updatedItems = order.items.filter { it.id !in paidIds }
        return order.copy(items = updatedItems)
    }

    /**
     * 3. Nimmt freie Aufteilung positionenweise vor.
     */
    fun splitByItemSelection(
        order: Order,
        guestSelections: Map<String, List<com.dalvaria.pos.data.model.OrderItem>>
    ): com.dalvaria.pos.data.model.SplitSession {
        // partIndex follows the map's iteration order; each guest's items are taken as given.
        val parts = guestSelections.entries.mapIndexed { index, entry ->
            val guestName = entry.key
            val items = entry.value
            val itemsSubtotal = items.sumOf { it.totalPrice }
            // Same proportional discount ratio as in splitBySeat.
            val discountFactor = if (order.rawSubtotal > 0.0) (order.discountedSubtotal / order.rawSubtotal) else 1.0
            val calculatedAmount = BigDecimal.valueOf(itemsSubtotal * discountFactor).setScale(2, RoundingMode.HALF_UP).toDouble()
            
            com.dalvaria.pos.data.model.SplitPart(
                partIndex = index + 1,
                guestLabel = guestName,
                items = items,
                calculatedAmount = calculatedAmount
            )
        }
        return com.dalvaria.pos.data.model.SplitSession(
            orderId = order.id,
            originalTotal = order.totalAmount,
            splitType = com.dalvaria.pos.data.model.SplitType.BY_ITEM,
            parts = parts
        )
    }

    /**
     * 4. Teilt einen frei gewählten Betrag ab, höchstens die Gesamtsumme.
     */
    fun splitCustomAmount(order: Order, customAmount: Double, guestLabel: String = "Teilzahlung"): com.dalvaria.pos.data.model.SplitPart {
        // Capped at order.totalAmount before rounding, so asking 50.00 of a 42.50 order yields
        // 42.50; there is no lower bound.
        val amount = BigDecimal.valueOf(customAmount.coerceAtMost(order.totalAmount)).setScale(2, RoundingMode.HALF_UP).toDouble()
        return com.dalvaria.pos.data.model.SplitPart(
            partIndex = 1,
            guestLabel = guestLabel,
            calculatedAmount = amount
        )
    }

    /**
     * 5. Wendet Rabatt (Prozent und Fix) auf Bestellung an.
     */
    fun applyDiscount(order: Order, percent: Double = 0.0, fixed: Double = 0.0): Order {
        // Percent is clamped to 0..100 and fixed to at least 0; both replace any earlier discount
        // values rather than adding to them.
        return order.copy(discountPercent = percent.coerceIn(0.0, 100.0), discountFixed = fixed.coerceAtLeast(0.0))
    }

    /**
     * 6. Storniert Position mit Begründung.
     */
    fun stornoItem(order: Order, itemId: String, reason: String): Order {
        // Items are flagged, not removed, so they keep their reason on the order; an unknown
        // itemId changes nothing but the copy.
        val updatedItems = order.items.map {
            if (it.id == itemId) {
                it.copy(isStorno = true, stornoReason = reason)
            } else it
        }
        return order.copy(items = updatedItems)
    }

    /**
     * 7. Setzt das Trinkgeld der Order.
     */
    fun addTip(order: Order, tipAmount: Double): Order {
        // A negative tip becomes 0, and the value replaces any earlier tip.
        return order.copy(tipAmount = tipAmount.coerceAtLeast(0.0))
    }

    /**
     * Prüft, ob die Summe aller Teilbeträge bis auf Rundung der Auftragssumme entspricht.
     */
    fun validateSplitTotals(originalTotal: Double, parts: List<com.dalvaria.pos.data.model.SplitPart>): Boolean {
        val sum = parts.sumOf { it.calculatedAmount }
        // For 100.00, parts of 33.34, 33.33 and 33.32 sum to 99.99, differ by 0.01 and pass; a
        // 2-cent gap fails.
        return abs(sum - originalTotal) < 0.015 // Rundungstoleranz unter 1,5 Cent
    }
}
