package com.dalvaria.pos.compliance.fiskaly

/**
 * Einzelposition eines Fiskaly-Transaktionsbelegs.
 */
data class OrderLineItem(
    val quantity: String,
    val text: String,
    val pricePerUnit: Cents,
)
