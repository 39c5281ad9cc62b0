package com.payment.text

import com.sdk.util.toReadableString

/** Text of an object for the logs. */
object Describer {
    fun describe(value: Any): String = value.toReadableString()
}
