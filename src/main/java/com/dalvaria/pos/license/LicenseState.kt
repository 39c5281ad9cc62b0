package com.dalvaria.pos.license

/**
 * Lizenzzustand. [canWork]: die Kasse darf kassieren; sonst bleiben nur Belege und Exporte
 * (Abo abgelaufen) bzw. die Aktivierung.
 */
enum class LicenseState(val label: String, val canWork: Boolean) {
    NOT_ACTIVATED("Nicht aktiviert", false),
    INVALID("Ungültig", false),
    ACTIVE("Aktiv", true),
    BLOCKED("Gesperrt", false),
    OFFLINE_TOO_LONG("Zu lange offline", false),
    EXPIRED("Abgelaufen", false),
    // Abo abgelaufen, Zahlung noch offen: die Kasse arbeitet bis zum Ende der Kulanzzeit weiter.
    GRACE("Zahlung offen", true),
}
