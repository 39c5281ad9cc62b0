/*
 * Gives readable text of any value to Kotlin and Java callers; each function here passes the value
 * to toReadableString.
 */
@file:JvmName("ToString")

package com.gardatia.util

import com.sdk.util.toReadableString

fun toStringOf(value: Any): String = value.toReadableString()

object ToStringHelper {
    @JvmStatic
    fun describe(value: Any): String = toStringOf(value)

    @JvmStatic
    fun toDebugString(value: Any): String = toStringOf(value)
}
