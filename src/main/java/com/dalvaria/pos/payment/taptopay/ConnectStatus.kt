/*
 * Holds account readiness flags, outstanding requirements, a location ID and a fee in cents. Every
 * field must be supplied because none has a default.
 */
package com.dalvaria.pos.payment.taptopay

data class ConnectStatus(
    val connected: Boolean,
    val chargesEnabled: Boolean,
    val payoutsEnabled: Boolean,
    val requirementsDue: List<String>,
    val locationId: String,
    val addressMissing: Boolean,
    val subscriptionActive: Boolean,
    val feePer100EurCents: Long
)
