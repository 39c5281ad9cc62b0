package com.dalvaria.pos.compliance.fiskaly

/** A DSFinV-K item-line row. */
data class DsfinvkLine(
    val lineId: String,
    val text: String,
    val itemNumber: String,
    val quantity: Double,
    val pricePerUnit: Cents,
    val grossTotal: Cents,
    val vatRate: FiskalyVatRate,
    val storno: Boolean = false,
)
