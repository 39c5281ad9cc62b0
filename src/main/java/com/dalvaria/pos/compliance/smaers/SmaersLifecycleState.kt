package com.dalvaria.pos.compliance.smaers

/**
 * Lifecycle-Zustand des Smaers-Kanals für die UI.
 *
 * @property label Deutschsprachige UI-Anzeige.
 */
public enum class SmaersLifecycleState(public val label: String) {
    UNINITIALIZED("Nicht geprüft"),
    INITIALIZING_TLS("TLS-Handshake läuft ..."),
    CONNECTED_TLS("TLS-Kanal verifiziert"),
    AUTHENTICATED("Authentifiziert"),
    ACTIVE("Verbindung OK"),
    /**
     * Every failed handshake ends here; there is no separate error state.
     */
    OFFLINE_BUFFERED("Keine Verbindung"),
}
