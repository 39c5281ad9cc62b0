package com.dalvaria.pos.payment.taptopay

/**
 * Amount is in whole cents; authorizationCode, chargeId, aid and appName may be null.
 */
data class CapturedPaymentIntent(
    val id: String,
    val status: String,
    val amountReceivedCents: Long,
    val cardBrand: String,
    val last4: String,
    val authorizationCode: String?,
    val chargeId: String?,
    /** EMV application ID of the card */
    val aid: String? = null,
    /** Card application name */
    val appName: String? = null
)
