/*
 * A Material button whose text and icon take the theme's Secondary colour list once it is attached
 * to a window.
 */
package com.sdk.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import com.google.android.material.button.MaterialButton
import com.sdk.components.Themed
import com.sdk.components.ThemeUtils
import com.sdk.theme.ColorKey
import com.sdk.theme.StripeTheme

/** A text or icon button of the screens (cancel, back, select), in the theme's secondary colour. */
class ActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialButton(context, attrs), Themed {

    fun setIcon(@DrawableRes iconRes: Int) {
        setIconResource(iconRes)
    }

    override fun applyTheme(theme: StripeTheme) {
        // Without a Secondary list, the current text colour and icon tint stay as they are.
        theme.colorStateList(ColorKey.Secondary)?.let {
            setTextColor(it)
            iconTint = it
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The theme is looked up on each attach; when none is found, nothing changes.
        ThemeUtils.findTheme(this)?.let(::applyTheme)
    }
}
