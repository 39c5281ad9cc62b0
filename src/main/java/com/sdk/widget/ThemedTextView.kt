/*
 * A text view, open to subclasses, whose text colour is set from the theme's Base9 list each time
 * it is attached to a window.
 */
package com.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.sdk.components.Themed
import com.sdk.components.ThemeUtils
import com.sdk.theme.ColorKey
import com.sdk.theme.StripeTheme

/** Text in the theme's text colour (Base9). */
open class ThemedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TextView(context, attrs), Themed {

    override fun applyTheme(theme: StripeTheme) {
        // A theme without Base9 leaves the current text colour.
        theme.colorStateList(ColorKey.Base9)?.let { setTextColor(it) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ThemeUtils.findTheme(this)?.let(::applyTheme)
    }
}
