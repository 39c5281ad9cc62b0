/*
 * Lists the connection types, each pairing a long German display label with a short name.
 */
package com.dalvaria.pos.data.model

enum class NetworkInterfaceType(val label: String, val shortName: String) {
    WIFI("WLAN 5 GHz (Primär)", "WLAN"),
    SIM_CELLULAR_5G("SIM-Karte / 5G Mobilfunk (Backup)", "5G SIM"),
    OFFLINE("Keine Verbindung", "Offline")
}
