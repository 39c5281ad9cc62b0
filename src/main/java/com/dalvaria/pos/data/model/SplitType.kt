/*
 * Ways to divide a bill, each with a German display label.
 */
package com.dalvaria.pos.data.model

enum class SplitType(val label: String) {
    EQUAL("Gleichmäßig (x Personen)"),
    BY_SEAT("Nach Sitzplatz / Gast"),
    BY_ITEM("Nach Positionen"),
    CUSTOM_AMOUNT("Freier Teilbetrag")
}
