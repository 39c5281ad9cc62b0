package com.sdk.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.sdk.components.Themed
import com.sdk.components.ThemeUtils
import com.sdk.theme.ColorKey
import com.sdk.theme.StripeTheme

/** One option of a selection list: a full-width button on the theme's Base2 with Base9 text. */
class OptionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialButton(context, attrs), Themed {

    override fun applyTheme(theme: StripeTheme) {
        theme.colorStateList(ColorKey.Base2)?.let { backgroundTintList = it }
        theme.colorStateList(ColorKey.Base9)?.let { setTextColor(it) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ThemeUtils.findTheme(this)?.let(::applyTheme)
    }
}
