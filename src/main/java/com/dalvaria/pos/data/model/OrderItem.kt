package com.dalvaria.pos.data.model

import java.util.UUID

/**
 * Einzelne Position innerhalb einer Bestellung.
 */
data class OrderItem(
    val id: String = UUID.randomUUID().toString(),
    val menuItemId: String,
    val name: String,
    val unitPrice: Double,
    val quantity: Int = 1,
    val taxRate: TaxRate = TaxRate.REGULAR_19,
    /** Frei eingetragener Hinweistext zur Position. */
    val notes: String = "",
    /** Sitzplatz-Nummer (1-basiert) bei mehreren Personen an einem Tisch. */
    val seatNumber: Int = 1,
    /** Namens-Tag des Gastes, standardmäßig „Gast <Sitzplatz>". */
    val seatLabel: String = "Gast $seatNumber",
    val selectedSize: ItemSize? = null,
    val selectedOptions: List<ItemOption> = emptyList(),

    // ── Zuordnung ──
    val diningMode: DiningMode = DiningMode.DINE_IN,
    val station: Station = Station.KITCHEN,

    // ── Storno-Verfolgung ──
    val isStorno: Boolean = false,
    val stornoReason: String? = null,

    // ── Drucker-Status ──
    val isPrintedKitchen: Boolean = false,
    val isPrintedBar: Boolean = false,

    val timestamp: Long = System.currentTimeMillis()
) {
    /** Aufpreis aus Größe + Optionen (auf den Grundpreis aufzuschlagen). */
    fun getOptionsPriceModifier(): Double {
        // Modifiers may be negative, and a missing size adds nothing. The sum is not clamped here.
        val sizeModifier = selectedSize?.priceModifier ?: 0.0
        val optionsModifier = selectedOptions.sumOf { it.priceModifier }
        return sizeModifier + optionsModifier
    }

    /**
     * Effektiver Einzelpreis (Basis + Modifikatoren), nie unter 0.
     * Geklemmt wird erst der Endpreis, nicht der Rohwert.
     */
    val effectiveUnitPrice: Double get() = (unitPrice + getOptionsPriceModifier()).coerceAtLeast(0.0)

    /**
     * Voided positions stay in the order but count as 0, so their tax and net amount are also 0.
     */
    val totalPrice: Double get() = if (isStorno) 0.0 else effectiveUnitPrice * quantity

    /** Enthaltene MwSt. aus dem Brutto-Betrag (Satz pro Position). */
    val taxAmount: Double get() {
        if (isStorno) return 0.0
        val rate = taxRate.rate
        // Extracts the tax contained in a gross amount: 11.90 at rate 0.19 gives 11.90 × 0.19 /
        // 1.19 = 1.90.
        return totalPrice * rate / (rate + 1.0)
    }

    /** Netto-Betrag (ohne MwSt.). */
    fun getNetAmount(): Double = totalPrice - taxAmount

    /** Lesbare Beschreibung der gewählten Optionen (für Druck/Anzeige). */
    fun getOptionsDescriptionText(): String {
        val list = mutableListOf<String>()
        selectedSize?.let { list.add("Größe: ${it.name}") }
        if (selectedOptions.isNotEmpty()) {
            list.add(selectedOptions.joinToString(", ") { it.name })
        }
        if (notes.isNotBlank()) list.add("Hinweis: $notes")
        // Parts are joined with " • ". The result is empty when there is no size, no option and
        // the notes are blank.
        return list.joinToString(" • ")
    }
}
