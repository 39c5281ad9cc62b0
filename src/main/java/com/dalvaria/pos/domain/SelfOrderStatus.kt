/*
 * Lists self-order stages, each with a German display label.
 */
package com.dalvaria.pos.domain

enum class SelfOrderStatus(val label: String) {
    SUBMITTED("Neu eingegangen"),
    PREPARING("In Zubereitung"),
    SERVED("Am Tisch serviert"),
    PAID_ONLINE("Mobil bezahlt")
}
