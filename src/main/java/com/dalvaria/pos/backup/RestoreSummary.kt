package com.dalvaria.pos.backup

/** Ergebnis einer Wiederherstellung je Tabelle: neu eingefügt bzw. schon vorhanden (übersprungen). */
data class RestoreSummary(
    val backupId: String,
    val inserted: Map<String, Int>,
    val skippedExisting: Map<String, Int>,
)
