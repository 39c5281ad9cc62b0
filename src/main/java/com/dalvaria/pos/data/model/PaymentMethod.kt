package com.dalvaria.pos.data.model

/**
 * Zahlungsart, mit der eine Bestellung abgeschlossen wird.
 */
enum class PaymentMethod(val label: String, val code: String) {
    CASH("Barzahlung", "CASH"),
    CARD_TERMINAL("Kartenterminal (EC/Kredit)", "CARD"),
    /** Kartenzahlung per NFC. Code „TAP_PAY" ist bewusst von „CARD"
     *  (externes Terminal) unterschieden. */
    TAP_TO_PAY("Tap to Pay (NFC, Stripe Terminal)", "TAP_PAY");

    companion object {
        /**
         * Löst einen gespeicherten Payment-Method-String auf den aktuellen Enum-Eintrag
         * auf. Die Werte PAYPAL und OPEN_BANKING_QR werden auf `CARD_TERMINAL`
         * abgebildet. Bei unbekanntem String (oder null) Fallback auf CASH.
         */
        fun fromStored(name: String?): PaymentMethod = when {
            name == null -> CASH
            name == "PAYPAL" || name == "OPEN_BANKING_QR" -> CARD_TERMINAL
            else -> try { valueOf(name) } catch (e: Throwable) { CASH }
        }
    }
}
