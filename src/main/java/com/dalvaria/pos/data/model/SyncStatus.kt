/*
 * Lists the sync states, each paired with a German label for display.
 */
package com.dalvaria.pos.data.model

enum class SyncStatus(val label: String) {
    IDLE("Bereit (Synchronisiert)"),
    SYNCING("Server-Abgleich läuft ..."),
    SUCCESS("Erfolgreich abgeglichen"),
    ERROR("Verbindungsfehler"),
    OFFLINE("Offline (Lokal zwischengespeichert)")
}
