package com.dalvaria.pos.data.model

/**
 * The order of the entries fixes their ordinal values and natural comparison order.
 */
enum class OrderStatus {
    OPEN,           // Bestellung offen / wird bearbeitet
    BILL_REQUESTED, // Rechnung angefordert
    COMPLETED,      // Bereits abgerechnet
    CANCELLED       // Storniert
}
