package com.dalvaria.pos.data.model

import java.util.UUID

/**
 * Remote Kunden-Terminal Überwachung - Model
 * Enthält Live-Heartbeats, VPN-IP-Adressen, TSE-Compliance-Statuses und Hardware-Metriken
 * miniaturisierter Kundengeräte/Tablets.
 */
data class RemoteCustomerTerminal(
    val id: String = UUID.randomUUID().toString(),
    val businessName: String,
    val terminalName: String,
    val locationCity: String,
    val country: String = "Deutschland",
    val flagEmoji: String = "🇩🇪",
    val vpnIp: String,
    val status: TerminalConnectionStatus = TerminalConnectionStatus.ONLINE,
    val lastHeartbeatAgoSec: Int = 3,
    val tseStatus: String = "BSI TR-03153 Zertifiziert (OK)",
    val osVersion: String = "Nordwerk POS OS v2.4 (Kiosk)",
    val hardwareModel: String = "Samsung Galaxy Tab S9 FE (10.9\")",
    val activeStaff: String = "Schichtleitung",
    val currentOpenTables: Int = 4,
    val todayRevenueEur: Double = 1845.50,
    val contactPerson: String = "Geschäftsführer",
    val contactPhone: String = "+49 00 000000",
    val godaddySyncActive: Boolean = true,
    val isCurrentTerminal: Boolean = false
)
