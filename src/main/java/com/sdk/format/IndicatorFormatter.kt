package com.sdk.format

import com.sdk.util.toReadableString

/** Text of pre-processing indicators for the logs. */
object IndicatorFormatter {
    fun format(value: Any): String = value.toReadableString()
}
