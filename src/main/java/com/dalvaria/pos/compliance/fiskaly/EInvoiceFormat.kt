package com.dalvaria.pos.compliance.fiskaly

/** E-invoice format. */
enum class EInvoiceFormat { ZUGFERD_V2, XRECHNUNG_V3 }
