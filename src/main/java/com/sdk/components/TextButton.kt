/*
 * A themed button that inflates a MaterialButton into a ThemedButtonLayout, with styling taken
 * from XML attributes at construction. Property initializers run in declaration order before the
 * init block, so the colour roles and stroke width are stored first and used later by applyTheme.
 * The init block then sets the icon, alignment, text appearance, corner radius, padding and icon
 * padding once. applyTheme maps the stored colour roles to enabled and disabled colour state lists
 * for the background, text, icon and stroke. setPressedState plays a scale animation, and
 * detaching from the window cancels the current animator.
 */
package com.sdk.components

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import androidx.annotation.DrawableRes
import androidx.core.widget.TextViewCompat
import com.google.android.material.button.MaterialButton
import com.s.kw.TextButtonBinding
import com.sdk.theme.ColorKey
import com.sdk.theme.StripeTheme
import com.stripe.cots.R

/**
 * Themed button.
 *
 * Available attributes:
 * @attr R.styleable.StripeTextButton_backgroundThemeColor
 * @attr R.styleable.StripeTextButton_textThemeColor
 * @attr R.styleable.StripeTextButton_strokeThemeColor
 * @attr R.styleable.StripeTextButton_icon
 * @attr R.styleable.StripeTextButton_android_textAlignment
 * @attr R.styleable.StripeTextButton_textAppearance
 * @attr R.attr.cornerRadius
 * @attr R.attr.iconPadding
 * @attr R.attr.textButtonStrokeWidth
 * @attr android.R.attr.padding
 */
class TextButton @JvmOverloads internal constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ThemedButtonLayout(context, attrs), AnimatableButton {
    /**
     * Held for AnimatableButton and cancelled through cancelCurrentAnimator when the view is
     * detached.
     */
    override var currentAnimator: ValueAnimator? = null

    /**
     * Inflated with this layout as parent, so the button lives inside the ThemedButtonLayout.
     */
    private val binding = TextButtonBinding.inflate(LayoutInflater.from(context), this)

    // Grab references to views
    val button: MaterialButton = binding.button

    /**
     * A null role makes applyTheme skip the background block and leave the button's own background
     * alone.
     */
    private val backgroundColor: ColorKey? = attributes().getColorRole(
        R.styleable.StripeTextButton,
        R.styleable.StripeTextButton_backgroundThemeColor,
    )
    /**
     * When null, applyTheme falls back to Secondary when enabled and Base6 when disabled.
     */
    private val textColor: ColorKey? =
        attributes().getColorRole(R.styleable.StripeTextButton, R.styleable.StripeTextButton_textThemeColor)
    private val strokeColor: ColorKey? =
        attributes().getColorRole(R.styleable.StripeTextButton, R.styleable.StripeTextButton_strokeThemeColor)

    /**
     * Read once here with a default of 0, then reapplied on every applyTheme call.
     */
    private val strokeWidth = attributes().getStyledInt(R.attr.textButtonStrokeWidth, 0)

    init {
        updateState()
        setIcon(
            attributes().getStyledResource(
                R.styleable.StripeTextButton,
                R.styleable.StripeTextButton_icon,
            )
        )

        attributes().getInt(
            R.styleable.StripeTextButton,
            R.styleable.StripeTextButton_android_textAlignment,
        ).apply {
            button.textAlignment = this
        }

        attributes().getStyleResource(
            R.styleable.StripeTextButton,
            R.styleable.StripeTextButton_textAppearance,
        ).apply {
            // 0 means no style resource was given, so the button's default appearance stays.
            if (this != 0) {
                TextViewCompat.setTextAppearance(button, this)
            }
        }

        attributes().getStyledInt(R.attr.cornerRadius, -1).apply {
            // -1 is the sentinel for an absent attribute, which keeps the MaterialButton default
            // radius.
            if (this != -1) {
                button.cornerRadius = this
            }
        }

        attributes().getStyledInt(android.R.attr.padding, 0).apply {
            // One value pads all four sides, and it defaults to 0 when the attribute is absent.
            button.setPadding(this, this, this, this)
        }

        attributes().getStyledInt(R.attr.iconPadding, 0).apply {
            button.iconPadding = this
        }
    }

    override fun applyTheme(theme: StripeTheme) {
        backgroundColor?.let { color ->
            button.setBackgroundColor(Color.TRANSPARENT)
            button.rippleColor = null
            // Both states use the same colour, and the disabled one is dimmed to 0.6 alpha. The
            // list is applied only if the theme returns one.
            theme.colorStateList(
                mappings = mapOf(
                    ViewState.EnabledState to color,
                    ViewState.DisabledState to color,
                ),
                alphaMultipliers = mapOf(
                    ViewState.EnabledState to 1f,
                    ViewState.DisabledState to 0.6f,
                )
            )?.let { colorStateList ->
                backgroundTintList = colorStateList
                // The tint goes on both this layout and the inner button so that they match.
                button.backgroundTintList = colorStateList
            }
        }

        (
            if (textColor != null) {
                theme.colorStateList(
                    mappings = mapOf(
                        ViewState.EnabledState to textColor,
                        ViewState.DisabledState to textColor,
                    ),
                    alphaMultipliers = mapOf(
                        ViewState.EnabledState to 1f,
                        ViewState.DisabledState to 0.6f,
                    )
                )
            } else {
                theme.colorStateList(
                    mapOf(
                        ViewState.EnabledState to ColorKey.Secondary,
                        ViewState.DisabledState to ColorKey.Base6,
                    )
                )
            }
            )?.let { colorStateList ->
            button.setTextColor(colorStateList)
            // Text and icon share one state list, so the icon always follows the text colour.
            button.iconTint = colorStateList
        }

        strokeColor?.let { color ->
            theme.colorStateList(color)?.let {
                button.strokeColor = it
            }
        }

        // Set even when no stroke colour role exists, in which case the button keeps its existing
        // stroke colour.
        button.strokeWidth = strokeWidth
    }

    override fun buttonView(): Button = button

    fun setIcon(@DrawableRes icon: Int) {
        button.setIconResource(icon)
    }

    /**
     * Helper function to simulate pressed state
     */
    fun setPressedState(isPressed: Boolean) {
        // While pressed the button is also disabled, so repeated taps are blocked until
        // setPressedState(false).
        this.button.isPressed = isPressed
        if (isPressed) {
            this.button.isEnabled = false
            // Shrinks to 95% over 150 ms; the else branch restores 100% over the same time.
            button.animate().scaleX(0.95f).scaleY(0.95f).setDuration(150).start()

        } else {
            this.button.isEnabled = true
            button.animate().scaleX(1f).scaleY(1f).setDuration(150).start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a running animator so it does not keep driving a detached view.
        cancelCurrentAnimator()
    }
}
