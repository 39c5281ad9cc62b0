/*
 * Time ranges for the statistics screen, each carrying its German display label.
 */
package com.dalvaria.pos.ui.screens.stats

enum class StatsRange(val label: String) {
    TODAY("Heute"),
    WEEK("7 Tage"),
    MONTH("Monat"),
    ALL("Gesamt")
}
