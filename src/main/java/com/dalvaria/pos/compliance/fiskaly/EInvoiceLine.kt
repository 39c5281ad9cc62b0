package com.dalvaria.pos.compliance.fiskaly

/** An e-invoice line item. */
data class EInvoiceLine(
    val text: String,
    val quantity: Int,
    val unitGross: Cents,
    val vatPercent: Double,
    val productNumber: String,
    val isService: Boolean = false,
)
