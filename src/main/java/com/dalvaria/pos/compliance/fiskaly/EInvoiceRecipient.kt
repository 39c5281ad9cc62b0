package com.dalvaria.pos.compliance.fiskaly

// ───────────── E-Rechnung (ZUGFeRD / XRechnung) ─────────────

/**
 * Empfänger einer E-Rechnung:
 *  - Name + Anschrift + USt-IdNr · Versand per E-Mail (email) oder PEPPOL-Netzwerk (peppolId)
 *  - Format standardmäßig ZUGFERD_V2, Kanal standardmäßig E-Mail
 */
data class EInvoiceRecipient(
    val name: String,
    val vatId: String,
    val address: EInvoiceAddress,
    val channel: EInvoiceChannel = EInvoiceChannel.EMAIL,
    val email: String? = null,
    val peppolId: String? = null,
    val format: EInvoiceFormat = EInvoiceFormat.ZUGFERD_V2,
)
