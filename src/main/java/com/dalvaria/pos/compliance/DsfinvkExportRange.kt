/*
 * Lists the selectable export periods, each with a display label and description.
 * `DatevExporter.rangeStart` maps each to a start time at local midnight.
 */
package com.dalvaria.pos.compliance

enum class DsfinvkExportRange(
    val label: String,
    val description: String,
) {
    TODAY_CASH_INSPECTION(
        "Heute (Kassen-Nachschau)",
        "Einzelaufzeichnungen des aktuellen Tages",
    ),
    LAST_7_DAYS(
        "Letzte 7 Tage",
        "Prüfzeitraum für die aktuelle Betriebswoche",
    ),
    CURRENT_MONTH(
        "Laufender Monat",
        "Monatsjournal aller Kassenbewegungen",
    ),
    FULL_FISCAL_YEAR(
        "Gesamtes Wirtschaftsjahr",
        "Export für Steuerberater / Betriebsprüfung",
    ),
}
