package com.dalvaria.pos.compliance

/**
 * Ergebnis eines DSFinV-K-Exports.
 */
data class DsfinvkExportResult(
    val exportId: String,
    val timestamp: Long,
    val dateRange: String,
    val totalRevenue: Double,
    val totalTransactions: Int,
    val vat19Sum: Double,       // USt 19% (standard)
    val vat7Sum: Double,        // USt 7% (reduced)
    val tipSum: Double,         // Trinkgeld total
    val filesGenerated: Map<String, String>,
    val complianceStatus: String = "Struktur nach DSFinV-K (Einzelaufzeichnungs-, Stamm- und Kassenabschlussmodul). Vor Produktivbetrieb mit dem offiziellen DSFinV-K-Prüftool / IDEA gegen die aktuelle DSFinV-K-Version validieren.",
    val warnings: List<String> = emptyList()
)
