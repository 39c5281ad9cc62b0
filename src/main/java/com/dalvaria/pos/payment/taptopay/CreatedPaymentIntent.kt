/*
 * Holds an intent's ID, client secret, amount in cents and currency.
 */
package com.dalvaria.pos.payment.taptopay

data class CreatedPaymentIntent(
    val id: String,
    val clientSecret: String,
    val amountCents: Long,
    val currency: String
)
