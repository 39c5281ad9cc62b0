package com.dalvaria.pos.compliance.fiskaly

/**
 * Elektronischer Beleg.
 *
 * Beträge sind in Cent ausgedrückt. Die Summe aller [ReceiptLine] muss der Summe aller
 * [PaymentLine] entsprechen.
 */
data class FiscalReceipt(
    val receiptType: FiskalyReceiptType = FiskalyReceiptType.RECEIPT,
    val amountsPerVatRate: List<ReceiptLine>,
    val amountsPerPaymentType: List<PaymentLine>,
) {
    /** Gesamt-Brutto des Belegs (Vorzeichen inklusive) */
    val grossTotal: Cents get() = Cents(amountsPerVatRate.sumOf { it.amount.value })
    /** Gesamt-Zahlung (Vorzeichen inklusive) */
    val paymentTotal: Cents get() = Cents(amountsPerPaymentType.sumOf { it.amount.value })

    /** Prüft vorab, ob der Beleg formal gültig ist. Wirft bei Verletzung. */
    fun validate() {
        // Checked before the totals, because two empty lists would both sum to zero and pass the
        // equality check.
        require(amountsPerVatRate.isNotEmpty()) { "Beleg ohne Umsatzzeilen" }
        require(amountsPerPaymentType.isNotEmpty()) { "Beleg ohne Zahlart" }
        // Totals keep their sign, so a refund with lines of -500 and -300 cents needs payments
        // summing to -800; a one-cent difference fails.
        require(grossTotal == paymentTotal) {
            "Summe Umsätze (${grossTotal.toApiString()}) ≠ Summe Zahlungen (${paymentTotal.toApiString()})"
        }
    }
}
