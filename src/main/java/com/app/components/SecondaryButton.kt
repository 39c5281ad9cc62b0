package com.app.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import androidx.core.widget.TextViewCompat
import com.s.kw.SecondaryButtonBinding
import com.stripe.cots.R

class SecondaryButton @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
) : ButtonComponent(context, attrs) {

  private val binding = SecondaryButtonBinding.inflate(LayoutInflater.from(context), this)
  private val button = binding.button

  private val defaultBackgroundColor =
    attributeReader()
      .getStyledThemeColor(
        R.styleable.StripeSecondaryButton,
        R.styleable.StripeSecondaryButton_backgroundThemeColor,
        ThemeColor.Base3,
      )

  init {
    updateState()
    // A style id of 0 means no text appearance was given, so the button keeps its default.
    attributeReader()
      .getStyledStyleId(R.styleable.StripeSecondaryButton, R.styleable.StripeSecondaryButton_textAppearance)
      .takeIf { it != 0 }
      ?.let { TextViewCompat.setTextAppearance(buttonView(), it) }
  }

  override fun asButton(): Button {
    return buttonView()
  }

  override fun buttonView() = button

  override fun applyTheme(theme: Theme) {
    // Disabled text uses the same color as enabled, at 30% alpha.
    theme
      .stateColorList(
        colors =
          mapOf(
            ComponentState.Enabled to ThemeColor.Base8,
            ComponentState.Disabled to ThemeColor.Base8,
          ),
        alphas =
          mapOf(
            ComponentState.Disabled to 0.3f,
          ),
      )
      ?.let { button.setTextColor(it) }

    // Background and stroke share a single tint list that is identical for both states.
    mapOf(
        ComponentState.Enabled to defaultBackgroundColor,
        ComponentState.Disabled to defaultBackgroundColor,
      )
      .let { theme.stateTintList(it) }
      ?.also {
        button.backgroundTintList = it
        button.strokeColor = it
      }
  }
}
