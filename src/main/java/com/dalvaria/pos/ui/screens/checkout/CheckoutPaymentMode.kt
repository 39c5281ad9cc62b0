/*
 * Defines the fixed set of checkout payment modes, each bundling a German display title, a
 * one-line German explanation and a Material filled icon for presenting the choice.
 */
package com.dalvaria.pos.ui.screens.checkout

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallSplit
import androidx.compose.material.icons.filled.Dialpad
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlaylistAddCheck
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Declaration order fixes each constant's ordinal and its position in entries, so reordering the
 * constants changes any list built from them.
 */
enum class CheckoutPaymentMode(val title: String, val subtitle: String, val icon: ImageVector) {
    FULL_TABLE(
        title = "Gesamtbetrag",
        subtitle = "Ein Gast zahlt die gesamte Rechnung",
        icon = Icons.Filled.Groups,
    ),
    CUSTOM_AMOUNT(
        title = "Freier Betrag / Tastatur",
        subtitle = "Individuellen Wunschbetrag mit Tastatur eintippen",
        icon = Icons.Filled.Dialpad,
    ),
    /**
     * Per its subtitle, this mode covers only the paying guest's own seat rather than the table
     * total.
     */
    BY_SEAT(
        title = "Nach Sitzplatz",
        subtitle = "Gast zahlt nur seinen eigenen Platz",
        icon = Icons.Filled.Person,
    ),
    /**
     * The subtitle describes dividing the total evenly among N people; the enum itself holds no
     * value for N.
     */
    SPLIT_EQUAL(
        title = "Gleichmäßig (1/N)",
        subtitle = "Gesamtbetrag durch N Personen aufteilen",
        icon = Icons.Filled.CallSplit,
    ),
    CUSTOM_ITEMS(
        title = "Einzelne Artikel",
        subtitle = "Teilzahler zahlt ausgewählte Positionen",
        icon = Icons.Filled.PlaylistAddCheck,
    ),
}
