package com.dalvaria.pos.backup

/** Ergebnis einer erstellten Sicherung: Datensätze je Tabelle und Größe der verschlüsselten Datei. */
data class BackupSummary(
    val backupId: String,
    val createdAt: Long,
    val deviceId: String,
    val rowCounts: Map<String, Int>,
    val sizeBytes: Int,
)
