/*
 * Snapshot of Wi-Fi and SIM connectivity, the active interface, link quality and failover
 * counters.
 */
package com.dalvaria.pos.data.model

/**
 * Defaults describe a connected, active Wi-Fi link, a ready SIM with data off, no failovers, and a
 * null last-failover time.
 */
data class DualNetworkState(
    val activeInterface: NetworkInterfaceType = NetworkInterfaceType.WIFI,
    val isWifiConnected: Boolean = true,
    val wifiSsid: String = "Bistro-WLAN-5GHz-Secure",
    val wifiSignalDbm: Int = -52,
    val isSimReady: Boolean = true,
    val simCarrier: String = "Telekom 5G Business Unlimited",
    val simSignalBars: Int = 5,
    val isSimDataActive: Boolean = false,
    val isAutoFailoverEnabled: Boolean = true,
    val failoverCount: Int = 0,
    val lastFailoverTimestamp: Long? = null,
    val latencyMs: Long = 18,
    val downloadSpeedMbps: Float = 145.2f,
    val uploadSpeedMbps: Float = 48.6f
)
