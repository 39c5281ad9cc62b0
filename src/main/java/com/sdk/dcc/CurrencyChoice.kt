package com.sdk.dcc

/** The currency the cardholder picked: the primary or the secondary button's. */
sealed class CurrencyChoice {
    object Primary : CurrencyChoice()

    object Secondary : CurrencyChoice()
}
