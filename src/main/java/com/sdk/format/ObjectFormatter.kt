/*
 * Gives an object's readable text, as toReadableString makes it, through a static method.
 */
package com.sdk.format

import com.sdk.util.toReadableString

object ObjectFormatter {
    @JvmStatic
    fun format(value: Any): String = value.toReadableString()
}
