package com.dalvaria.pos.payment.taptopay

/**
 * Whether tap-to-pay is available on the current device.
 */
sealed class TapToPayAvailability {
    object Available : TapToPayAvailability()

    /**
     * Holds only a free-text reason, with no structured cause to check.
     */
    data class Unavailable(val reason: String) : TapToPayAvailability()
}
