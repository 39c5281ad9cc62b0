/*
 * A themed image button. It reads icon, icon size, content description, corner radius and colour
 * settings from attributes, then tints the inner MaterialButton's icon and background from theme
 * colour keys. The foreground and background keys are observable, so assigning either re-runs
 * applyTheme when a theme is found. The frame is hidden from accessibility and the inner button is
 * exposed instead. sameBackgroundWhenDisabled chooses between one background tint for both states
 * and a faded tint when disabled.
 */
package com.s.kx

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import com.google.android.material.button.MaterialButton
import com.s.kw.ImageButtonBinding
import com.sdk.components.ViewState
import com.sdk.theme.ColorKey
import com.sdk.theme.StripeTheme
import com.stripe.cots.R

internal class ThemedImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ThemedButtonLayout(context, attrs) {

    private val binding: ImageButtonBinding = ImageButtonBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Declared right after binding so button is set before the init block and updateState read it.
     */
    override val button: MaterialButton = binding.button
    /**
     * The initial key comes from the foregroundThemeColor attribute, defaulting to Base7; the
     * background key defaults to Base3.
     */
    private val foregroundColorProperty = colorRole(
        R.styleable.StripeImageButton,
        R.styleable.StripeImageButton_foregroundThemeColor,
        ColorKey.Base7
    )
    var foregroundThemeColor: ColorKey by foregroundColorProperty
    private val backgroundColorProperty = colorRole(
        R.styleable.StripeImageButton,
        R.styleable.StripeImageButton_backgroundThemeColor,
        ColorKey.Base3
    )
    var backgroundThemeColor: ColorKey by backgroundColorProperty
    private val sameBackgroundWhenDisabled: Boolean = this.attrs.getStyledBooleanAt(
        R.styleable.StripeImageButton,
        R.styleable.StripeImageButton_sameBackgroundWhenDisabled
    )
    /**
     * Used for the enabled background, and for the disabled one too when
     * sameBackgroundWhenDisabled is set; defaults to 1.0.
     */
    private val backgroundOpacity: Float = this.attrs.getStyledFloat(
        R.styleable.StripeImageButton,
        R.styleable.StripeImageButton_backgroundThemeColorOpacity,
        1.0f
    )

    init {
        // Screen readers focus the inner button rather than the wrapping frame.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        button.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES

        setIcon(this.attrs.getResourceIdAt(R.styleable.StripeImageButton, R.styleable.StripeImageButton_icon))
        // 0 is passed when the attribute is absent.
        setIconSize(this.attrs.getStyledInt(R.attr.iconSize, 0))

        this.attrs.getStyledText(android.R.attr.contentDescription)?.let { button.contentDescription = it }

        // updateState repeats this check; both skip -1, the absent marker.
        val cornerRadius = this.attrs.getStyledInt(R.attr.cornerRadius, -1)
        if (cornerRadius != -1) {
            button.cornerRadius = cornerRadius
        }

        // Runs last, once button and attributes are ready; it sets the enabled state and fills
        // empty text.
        updateState()
    }

    fun setIcon(@DrawableRes iconRes: Int) {
        button.setIconResource(iconRes)
    }

    fun setIconSize(size: Int) {
        button.iconSize = size
    }

    override fun applyTheme(theme: StripeTheme) {
        // The icon tint switches to ColorKey.Disabled while the button is disabled. An
        // unparseable result leaves the tint unchanged.
        theme.colorStateList(
            mapOf(
                ViewState.EnabledState to foregroundThemeColor,
                ViewState.DisabledState to ColorKey.Disabled
            )
        )?.let { button.iconTint = it }

        // The background is transparent with no ripple, and one tint list, identical in both
        // states, goes to the button and the frame, so disabling leaves the background unchanged.
        if (sameBackgroundWhenDisabled) {
            button.setBackgroundColor(Color.TRANSPARENT)
            button.rippleColor = null

            (theme.colorStateList(
                mapOf(
                    ViewState.EnabledState to backgroundThemeColor,
                    ViewState.DisabledState to backgroundThemeColor
                ),
                mapOf(
                    ViewState.EnabledState to backgroundOpacity,
                    ViewState.DisabledState to backgroundOpacity
                )
            ))?.let {
                button.backgroundTintList = it
                backgroundTintList = it
            }
        } else {
            // Here the disabled background switches to Base9 at 0.3 opacity, e.g. a full-opacity
            // Base3 background becomes a faint Base9 once disabled.
            theme.colorStateList(
                mapOf(
                    ViewState.EnabledState to backgroundThemeColor,
                    ViewState.DisabledState to ColorKey.Base9
                ),
                mapOf(
                    ViewState.EnabledState to backgroundOpacity,
                    ViewState.DisabledState to 0.3f
                )
            )?.let { button.backgroundTintList = it }
        }
    }
}
