/*
 * A FrameLayout that paints its background from a theme colour role and passes the theme down to
 * every descendant that implements Themed. Each setter stores its flag or colour and, if a theme
 * can be found, repaints at once; with no theme it waits for applyTheme. The theme is the one
 * cached by applyTheme or else one looked up through ThemeUtils.findTheme. Background precedence:
 * an explicit StateListDrawable, then all rounded corners, then rounded top corners, then a flat
 * colour.
 */
package com.sdk.components

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.sdk.theme.ColorKey
import com.sdk.theme.StripeTheme
import com.stripe.cots.R

class ThemedFrameLayout @JvmOverloads internal constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), Themed {
    internal companion object

    /**
     * Filled by applyTheme and preferred over looking up the tree on later setter calls.
     */
    var cachedStripeTheme: StripeTheme? = null
        internal set
    private var roundTopCorners: Boolean = false
    private var roundAllCorners: Boolean = false
    private var applyTranslucencyToBackground = false
    private var backgroundStateListDrawable: StateListDrawable? = null
    private var backgroundThemeColor: ColorKey? = null

    init {
        // Only XML inflation supplies attrs; code-built instances keep the Base1 default.
        if (attrs != null) {
            setBackgroundThemeColor(
                AttributeReader(context, attrs).getColorRole(
                    R.styleable.StripeThemeLayout,
                    R.styleable.StripeThemeLayout_backgroundThemeColor,
                )
            )
        }
    }

    fun setApplyTranslucencyToBackground(translucent: Boolean) {
        applyTranslucencyToBackground = translucent
        currentTheme()?.let {
            applyBackground(it)
        }
    }

    fun setBackgroundThemeColorStateListDrawable(backgroundStates: StateListDrawable?) {
        backgroundStateListDrawable = backgroundStates
        currentTheme()?.let {
            applyBackground(it)
        }
    }

    fun setBackgroundThemeColor(backgroundThemeColor: ColorKey?) {
        this.backgroundThemeColor = backgroundThemeColor
        currentTheme()?.let {
            applyBackground(it)
        }
    }

    fun setRoundAllCorners(roundAllCorners: Boolean) {
        // Repaints only on a real change. The other setters repaint on every call.
        if (this.roundAllCorners != roundAllCorners) {
            this.roundAllCorners = roundAllCorners
            currentTheme()?.let {
                applyBackground(it)
            }
        }
    }

    fun setRoundTopCorners(roundTopCorners: Boolean) {
        if (this.roundTopCorners != roundTopCorners) {
            this.roundTopCorners = roundTopCorners
            currentTheme()?.let {
                applyBackground(it)
            }
        }
    }

    /**
     * When this returns null, setters just record state and the next applyTheme paints it.
     */
    private fun currentTheme() = cachedStripeTheme ?: ThemeUtils.findTheme(this)

    override fun applyTheme(theme: StripeTheme) {
        cachedStripeTheme = theme
        applyBackground(theme)
    }

    private fun applyBackground(theme: StripeTheme) {
        val backgroundStates = backgroundStateListDrawable
        // A state list overrides the colour role, translucency and corner rounding entirely.
        if (backgroundStates != null) {
            background = backgroundStates
        } else {
            val bgColor = backgroundThemeColor ?: ColorKey.Base1
            val bgColorInt = theme.defaultColorFor(bgColor)
            // If the theme has no colour for the role, the background is left unchanged, but
            // children are still themed below.
            bgColorInt?.let {
                // 50 of 255 gives about 20% opacity; 255 is fully opaque.
                val colorAlpha = if (applyTranslucencyToBackground) {
                    50
                } else {
                    255
                }
                val color = ThemeUtils.withAlpha(
                    colorAlpha = colorAlpha,
                    color = it
                )
                // When both flags are true, all-corner rounding wins.
                if (roundAllCorners) {
                    // If the drawable cannot be loaded, the previous background stays.
                    ContextCompat.getDrawable(context, R.drawable.rounded_corners_all_background)?.let { roundedBackground ->
                        // We apply the color to the drawable
                        // instead of using setBackgroundColor
                        roundedBackground.setTint(color)
                        background = roundedBackground
                    }
                } else if (roundTopCorners) {
                    ContextCompat.getDrawable(context, R.drawable.rounded_corners_background)?.let { roundedBackground ->
                        // We apply the color to the drawable
                        // instead of using setBackgroundColor
                        roundedBackground.setTint(color)
                        background = roundedBackground
                    }
                } else {
                    setBackgroundColor(color)
                }
            }
        }
        // Runs on every repaint, so any setter call also re-themes the whole subtree.
        applyThemeToChildren(children, theme)
    }

    /**
     * Depth-first: each Themed child gets the theme, and every ViewGroup child is walked
     * recursively whether or not it is Themed.
     */
    private fun applyThemeToChildren(children: Sequence<View>, theme: StripeTheme) {
        for (childView in children) {
            (childView as? Themed)?.applyTheme(theme)
            (childView as? ViewGroup)?.let { childViewGroup ->
                applyThemeToChildren(childViewGroup.children, theme)
            }
        }
    }
}
