/*
 * Inflates a secondary button inside a themed button layout and colors it from the theme. The text
 * uses one color key in both states and is dimmed when disabled. The background tint and the
 * stroke share a single background key read from XML. An optional text appearance from XML is
 * applied to the inner button once, at construction.
 */
package com.app.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import androidx.core.widget.TextViewCompat
import com.s.kw.SecondaryButtonBinding
import com.sdk.components.ThemedButtonLayout
import com.sdk.components.ViewState
import com.sdk.theme.ColorKey
import com.sdk.theme.StripeTheme
import com.stripe.cots.R

class SecondaryButton @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
) : ThemedButtonLayout(context, attrs) {

  private val binding = SecondaryButtonBinding.inflate(LayoutInflater.from(context), this)
  private val button = binding.button

  /**
   * Read once at construction and mapped to both enabled and disabled states, so the background
   * does not change with the enabled state.
   */
  private val defaultBackgroundColor =
    attributes()
      .getStyledThemeColor(
        R.styleable.StripeSecondaryButton,
        R.styleable.StripeSecondaryButton_backgroundThemeColor,
        ColorKey.Base3,
      )

  init {
    updateState()
    // A style id of 0 means no appearance was given, and the button keeps its own.
    attributes()
      .getStyledStyleId(R.styleable.StripeSecondaryButton, R.styleable.StripeSecondaryButton_textAppearance)
      .takeIf { it != 0 }
      ?.let { TextViewCompat.setTextAppearance(buttonView(), it) }
  }

  override fun asButton(): Button {
    return buttonView()
  }

  override fun buttonView() = button

  override fun applyTheme(theme: StripeTheme) {
    // Disabled text uses the same Base8 key at 0.3 alpha. If the theme returns no color list, the
    // text color is left unchanged.
    theme
      .colorStateList(
        mappings =
          mapOf(
            ViewState.EnabledState to ColorKey.Base8,
            ViewState.DisabledState to ColorKey.Base8,
          ),
        alphaMultipliers =
          mapOf(
            ViewState.DisabledState to 0.3f,
          ),
      )
      ?.let { button.setTextColor(it) }

    mapOf(
        ViewState.EnabledState to defaultBackgroundColor,
        ViewState.DisabledState to defaultBackgroundColor,
      )
      .let { theme.colorStateList(it) }
      ?.also {
        // The same color list serves as both background tint and stroke color, so the outline
        // matches the fill.
        button.backgroundTintList = it
        button.strokeColor = it
      }
  }
}
