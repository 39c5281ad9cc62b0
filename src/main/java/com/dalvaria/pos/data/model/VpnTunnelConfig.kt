package com.dalvaria.pos.data.model

/**
 * Repräsentiert den zentralen Remote Control VPN Tunnel
 * zur Fernsteuerung der Terminal-Geräte.
 */
data class VpnTunnelConfig(
    val serverEndpoint: String = "vpn-global.kassen-cloud.example:51820",
    val gatewayLocation: String = "Frankfurt Hub (EU-Central)",
    val vpnProtocol: String = "WireGuard / ChaCha20-Poly1305 (AES-256)",
    val isConnected: Boolean = true,
    val clientVpnIp: String = "10.88.0.1",
    val latencyMs: Long = 14L,
    val uptimeHours: Int = 342,
    val bytesReceivedMb: Double = 1240.5,
    val bytesSentMb: Double = 412.8,
    val isRemoteControlSessionActive: Boolean = false,
    val activeSessionTerminalId: String? = null,
    val operatorName: String = "Max Beispiel (Super-Admin / Eigentümer)"
)
