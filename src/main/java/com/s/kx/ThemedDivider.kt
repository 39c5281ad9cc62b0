/*
 * Draws a horizontal line one density-independent pixel tall that fills its width. It is coloured
 * from the theme's Base3 key when the theme resolves that key.
 */
package com.s.kx

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.sdk.theme.ColorKey
import com.sdk.theme.StripeTheme

internal class ThemedDivider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ThemedFrameLayout(context, attrs) {

    private val divider: View = View(context, attrs)

    init {
        val metrics = resources.displayMetrics
        // Truncates toward zero, e.g. density 2.75 gives 2 px.
        val heightPx = (1 * metrics.density).toInt()
        divider.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx)

        addView(divider)
    }

    override fun applyTheme(theme: StripeTheme) {
        // A null colour leaves the background unchanged.
        theme.defaultColorFor(ColorKey.Base3)?.let { divider.setBackgroundColor(it) }
    }
}
