package com.sdk.dcc

import android.content.Context

/** The texts of the currency choice screen, as the caller worded them (amounts and rates included). */
sealed class DccText(private val text: String) {

    fun resolve(context: Context): String = text

    /** The label of one currency button, e.g. the amount in that currency. */
    class CurrencyLabel(text: String) : DccText(text)

    class Markup(text: String) : DccText(text)

    class ConversionRate(text: String) : DccText(text)

    class Disclosure(text: String) : DccText(text)
}
