/*
 * Immutable settings and last-known status of one printer: its station, connection type, address,
 * paper width and cut or buzzer options.
 */
package com.dalvaria.pos.data.model

import java.util.UUID

/**
 * Unless given, the status fields default to online, a 14 ms ping and the current time.
 */
data class PrinterDevice(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val station: Station = Station.KITCHEN,
    val connectionType: PrinterConnectionType = PrinterConnectionType.NETWORK_LAN,
    val targetAddress: String,
    val isOnline: Boolean = true,
    val lastPingMs: Long = 14L,
    val lastCheckedTimestamp: Long = System.currentTimeMillis(),
    val statusDetails: String = "Angeschlossen & Bereit (14ms)",
    val paperWidthMm: Int = 80,
    val autoCutEnabled: Boolean = true,
    val bellBuzzerEnabled: Boolean = true,
    val isFallbackPrinter: Boolean = false,
    val customStationName: String = ""
)
