/*
 * Wraps an inflated image view in a themed component and tints it with two theme color keys, one
 * for the foreground and one for the background. Each of these layers can be switched off.
 * applyTheme resolves both keys to colors and stores them. applyTint then passes the stored colors
 * on whenever the theme or the image changes, sending null for any layer that is switched off. The
 * outer view is hidden from accessibility, while the inner image carries the content description
 * and, by default, accessibility importance.
 */
package com.app.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.s.kw.ImageBinding
import com.sdk.theme.ColorKey
import com.sdk.theme.StripeTheme
import com.stripe.cots.R

class ThemedImageView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : ThemedComponent(context, attrs) {

  private val binding = ImageBinding.inflate(LayoutInflater.from(context), this)
  private val imageView = binding.image

  private val defaultContentDescription: CharSequence? =
    attributes().getText(android.R.attr.contentDescription)

  var foregroundThemeColor: ColorKey by
    themeColorProperty(R.styleable.StripeImageView, R.styleable.StripeImageView_foregroundThemeColor, ColorKey.Base7)

  var backgroundThemeColor: ColorKey by
    themeColorProperty(R.styleable.StripeImageView, R.styleable.StripeImageView_backgroundThemeColor, ColorKey.Base3)

  var allowForegroundTheming: Boolean by themedProperty(true)

  var allowBackgroundTheming: Boolean by themedProperty(true)

  /**
   * Stays null until the first applyTheme call, so any tint applied before theming passes null for
   * both layers.
   */
  private var foregroundColor: Int? = null
  private var backgroundColor: Int? = null

  init {
    importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    imageView.importantForAccessibility =
      if (
        attributes()
          .getStyledBoolean(R.styleable.StripeImageView, R.styleable.StripeImageView_imageImportantForAccessibility, true)
      ) {
        IMPORTANT_FOR_ACCESSIBILITY_YES
      } else {
        IMPORTANT_FOR_ACCESSIBILITY_NO
      }
    // Because this runs before any theme is applied, the first tint pass uses null colors.
    setImageResource(attributes().getResourceId(android.R.attr.src))
    setContentDescription(defaultContentDescription)
    attributes().getInt(android.R.attr.scaleType, -1).takeIf { it != -1 }?.let {
      imageView.scaleType = ImageView.ScaleType.entries[it]
    }
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    // Resets the inner description to the XML value once inflation finishes. This overrides
    // anything set on the inner view earlier.
    imageView.contentDescription = defaultContentDescription
  }

  private fun applyTint() {
    ImageTinting.applyColors(
      imageView,
      if (allowForegroundTheming) foregroundColor else null,
      if (allowBackgroundTheming) backgroundColor else null
    )
  }

  fun setImageResource(@DrawableRes value: Int) {
    imageView.setImageResource(value)
    applyTint()
  }

  // The description goes to the inner image view now if already laid out, and again once the next layout pass has happened
  override fun setContentDescription(description: CharSequence?) {
    // Before the first layout, only the listener below sets the description.
    if (isLaidOut) imageView.contentDescription = description
    addOnLayoutChangeListener(
      object : OnLayoutChangeListener {
        override fun onLayoutChange(
          view: View,
          left: Int,
          top: Int,
          right: Int,
          bottom: Int,
          oldLeft: Int,
          oldTop: Int,
          oldRight: Int,
          oldBottom: Int,
        ) {
          // The listener removes itself, so it runs only on the first layout change after it was
          // added.
          view.removeOnLayoutChangeListener(this)
          imageView.contentDescription = description
        }
      }
    )
  }

  override fun applyTheme(theme: StripeTheme) {
    // Stored so that setImageResource can tint a new image without needing the theme again.
    foregroundColor = theme.defaultColorFor(foregroundThemeColor)
    backgroundColor = theme.defaultColorFor(backgroundThemeColor)
    applyTint()
  }

  private companion object
}
