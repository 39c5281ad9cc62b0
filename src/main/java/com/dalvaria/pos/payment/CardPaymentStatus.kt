package com.dalvaria.pos.payment

/**
 * Sealed, so an exhaustive when needs no else branch, and adding a state breaks every such when
 * until handled.
 */
sealed class CardPaymentStatus {
    object Idle : CardPaymentStatus()
    object PresentCard : CardPaymentStatus()
    object Authorizing : CardPaymentStatus()
    /**
     * Only authCode, cardBrand and last4 are required; the rest default to null or empty.
     */
    data class Success(
        val authCode: String,
        val cardBrand: String,
        val last4: String,
        val receiptNumber: String? = null,
        val traceNumber: String? = null,
        val terminalId: String? = null,
        /** Customer-copy receipt lines. */
        val customerReceipt: List<String> = emptyList(),
        /** Chip application identifier (AID) e.g. A0000000031010 */
        val aid: String? = null,
        /** Card application label e.g. VISA, AMERICAN EXPRESS, MASTERCARD, DISCOVER */
        val appName: String? = null
    ) : CardPaymentStatus()
    data class Failed(val errorReason: String) : CardPaymentStatus()
}
