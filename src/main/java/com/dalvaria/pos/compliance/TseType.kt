package com.dalvaria.pos.compliance

// ─────────────────────────────────────────────────────────────────────────────
// TSE BACKEND TYPES
// ─────────────────────────────────────────────────────────────────────────────

/**
 * Selects which Technische Sicherheitseinrichtung (TSE) backend signs transactions.
 *
 * Only [CLOUD_TSE] is implemented; the other two are not.
 */
enum class TseType(
    val displayName: String,
    val shortLabel: String,
    val description: String
) {
    /**
     * Declared first, so this is entries[0] with ordinal 0; reordering the constants changes every
     * ordinal and the order of entries.
     */
    CLOUD_TSE(
        displayName = "Cloud-TSE (fiskaly SIGN DE)",
        shortLabel  = "Cloud",
        description = "Zertifizierte Cloud-TSE nach BSI TR-03153 über die fiskaly SIGN DE API v2."
    ),
    HARDWARE_TSE(
        displayName = "Hardware-TSE (microSD / USB)",
        shortLabel  = "Hardware",
        description = "Nicht implementiert – erfordert den herstellerspezifischen Treiber (z. B. Swissbit/Diebold)."
    ),
    PRINTER_TSE(
        displayName = "Drucker-TSE (Epson)",
        shortLabel  = "Drucker",
        description = "Nicht implementiert – erfordert das Epson ePOS-TSE SDK."
    )
}
