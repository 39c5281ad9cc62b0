/*
 * Pairs each terminal connection state with a German display label and a color value for showing
 * it.
 */
package com.dalvaria.pos.data.model

/**
 * colorHex is a Long because literals such as 0xFF10B981 exceed Int range.
 */
enum class TerminalConnectionStatus(val label: String, val colorHex: Long) {
    ONLINE("Online & Verbunden", 0xFF10B981),
    BUSY_SERVICE("Im Service / Rechnungsdruck", 0xFF3B82F6),
    TSE_WARNING("TSE Selbsttest fällig", 0xFFF59E0B),
    OFFLINE("Offline (Kein Signal)", 0xFFEF4444)
}
