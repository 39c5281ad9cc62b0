/*
 * Immutable snapshot of a card terminal's name, identifiers and connection status; defaults
 * describe an unconfigured, disconnected terminal.
 */
package com.dalvaria.pos.payment

data class CardTerminalInfo(
    val deviceName: String = "Nicht konfiguriert",
    val serialNumber: String = "",
    val batteryPercent: Int = -1,
    val connectionType: String = "ZVT über TCP/IP",
    val firmwareVersion: String = "",
    val status: TerminalConnectionStatus = TerminalConnectionStatus.DISCONNECTED
)
