package com.sdk.components

import com.sdk.theme.StripeTheme

/**
 * A view that takes its colours from a [StripeTheme]. A [ThemedFrameLayout] hands its theme to every
 * themed view below it.
 */
interface Themed {
    fun applyTheme(theme: StripeTheme)
}
