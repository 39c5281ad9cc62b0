package com.dalvaria.pos.compliance.fiskaly

/** Transmission channel. */
enum class EInvoiceChannel { EMAIL, PEPPOL }
