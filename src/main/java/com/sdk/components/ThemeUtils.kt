package com.sdk.components

import android.graphics.Color
import android.view.View
import com.sdk.theme.StripeTheme

object ThemeUtils {

    /**
     * The theme of the nearest [ThemedFrameLayout] at or above [view] that has been given one, or null.
     */
    @JvmStatic
    fun findTheme(view: View): StripeTheme? {
        var current: Any? = view
        while (current is View) {
            (current as? ThemedFrameLayout)?.cachedStripeTheme?.let { return it }
            current = current.parent
        }
        return null
    }

    /** [color] with its alpha replaced by [colorAlpha] (0..255). */
    @JvmStatic
    fun withAlpha(colorAlpha: Int, color: Int): Int =
        Color.argb(colorAlpha, Color.red(color), Color.green(color), Color.blue(color))
}
