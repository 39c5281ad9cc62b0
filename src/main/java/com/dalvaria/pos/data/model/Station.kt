/*
 * Lists the output stations, each with a German display label and an icon name string.
 */
package com.dalvaria.pos.data.model

enum class Station(val label: String, val iconName: String) {
    KITCHEN("Küche (Speisen)", "SoupKitchen"),
    BAR("Theke / Bar (Getränke)", "LocalBar"),
    GRILL("Grill", "OutdoorGrill"),
    RECEIPT("Kasse (Belege)", "ReceiptLong")
}
