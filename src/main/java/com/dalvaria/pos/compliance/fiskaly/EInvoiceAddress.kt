/*
 * Holds a postal address for e-invoices; country defaults to "DE" when omitted.
 */
package com.dalvaria.pos.compliance.fiskaly

data class EInvoiceAddress(
    val street: String,
    val number: String,
    val postalCode: String,
    val city: String,
    val country: String = "DE",
)
