package com.dalvaria.pos.compliance.fiskaly

/**
 * @property vatRate Steuersatz-Klasse.
 * @property amount Brutto-Betrag der Position in Cents.
 */
data class ReceiptLine(
    val vatRate: FiskalyVatRate,
    val amount: Cents,
)
