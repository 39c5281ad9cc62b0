package com.dalvaria.pos.compliance.fiskaly

/**
 * Zahlungs-Sektion der Fiskaly-Payload.
 *
 * @property paymentType Bezahlkanal.
 * @property amount Betrag dieser Zahlungszeile.
 * @property currencyCode ISO-4217-Code (Standard: "EUR").
 */
data class PaymentLine(
    val paymentType: FiskalyPaymentType,
    val amount: Cents,
    val currencyCode: String = "EUR",
)
