/*
 * Lists the ways a printer is reached, each with a display label.
 */
package com.dalvaria.pos.data.model

enum class PrinterConnectionType(val label: String) {
    NETWORK_LAN("Netzwerk (LAN/WLAN, Port 9100)"),
    SUNMI_INTERNAL("Eingebauter Sunmi-Drucker")
}
