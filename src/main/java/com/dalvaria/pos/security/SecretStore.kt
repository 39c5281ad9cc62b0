package com.dalvaria.pos.security

/**
 * Schlüssel/Wert-Ablage für Einstellungen und Geheimnisse (Zugangsdaten, Schlüssel, Konfiguration).
 * `put(key, null)` entfernt den Eintrag.
 */
interface SecretStore {
    fun get(key: String): String?
    fun put(key: String, value: String?)
    fun contains(key: String): Boolean = get(key) != null
}
