/*
 * Wraps an inflated header text view in a themed component and configures it from XML attributes
 * at construction: text, autosize, ellipsizing, max lines, text appearance, gravity and break
 * strategy. The text color comes from a theme color key. It is set again whenever applyTheme runs
 * or the text appearance changes, because a new appearance may replace the color. When ellipsizing
 * is on, each measure pass caps the line count to the number of lines that fit in the height the
 * view is given.
 */
package com.app.components

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.FontRes
import androidx.annotation.StyleRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import com.s.kw.HeaderBinding
import com.sdk.components.ThemeUtils
import com.sdk.theme.ColorKey
import com.sdk.theme.StripeTheme
import com.stripe.cots.R
import kotlin.math.min
import kotlin.properties.Delegates

class HeaderTextView(
  context: Context,
  attrs: AttributeSet?,
) : ThemedComponent(context, attrs) {

  private val binding = HeaderBinding.inflate(LayoutInflater.from(context), this)

  private val textView = binding.headerView
  private val autoSizeEnabled: Boolean =
    attributes().getStyledBoolean(R.styleable.StripeHeader, R.styleable.StripeHeader_autoSize, false)
  private val ellipsizeEnabled: Boolean =
    attributes().getStyledBoolean(R.styleable.StripeHeader, R.styleable.StripeHeader_ellipsize, false)
  /**
   * Int.MAX_VALUE stands for "not set" here, and effectiveMaxLines turns it into a concrete limit.
   */
  private val maxLinesValue: Int =
    attributes().getStyledInt(R.styleable.StripeHeader, R.styleable.StripeHeader_maxLines, Int.MAX_VALUE)

  /**
   * Holds the theme from the last applyTheme call, so setTextAppearance can put the themed color
   * back without searching the view hierarchy.
   */
  private var theme: StripeTheme? = null

  var text: CharSequence? by Delegates.observable(null) { _, _, newValue ->
    textView.text = newValue
    // Ellipsizing depends on the measured height, so a new text needs a new measure pass
    if (ellipsizeEnabled) {
      requestLayout()
    }
  }

  var textColor: ColorKey by
    themeColorProperty(R.styleable.StripeHeader, R.styleable.StripeHeader_textThemeColor, ColorKey.Base9)

  init {
    // Set initial text
    text = attributes().getText(android.R.attr.text)

    initAttrs()

    if (autoSizeEnabled) {
      textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
      // If autosize is on and no max lines were given, this becomes 1, so uniform autosizing works
      // against a single line.
      textView.maxLines = effectiveMaxLines()
    }
    textView.ellipsize = if (ellipsizeEnabled) TextUtils.TruncateAt.END else null
    // The -1 default means the attribute is absent, and the inner view then keeps its default
    // break strategy.
    attributes().getInt(android.R.attr.breakStrategy, -1).takeIf { it != -1 }?.let {
      textView.breakStrategy = it
    }
  }

  private fun initAttrs() {
    setTextAppearance(
      attributes().getStyledResourceId(
        R.styleable.StripeHeader,
        R.styleable.StripeHeader_textAppearance,
        R.style.Stripe_UiComponents_TextAppearance_Heading_Default,
      )
    )
    attributes().getInt(android.R.attr.gravity, -1).takeIf { it != -1 }?.let { textView.gravity = it }
  }

  override fun applyTheme(theme: StripeTheme) {
    this.theme = theme
    textView.setTextColor(theme.colorStateList(textColor))
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    if (ellipsizeEnabled) {
      val maxLines = effectiveMaxLines()
      val heightMode = MeasureSpec.getMode(heightMeasureSpec)
      // Padding is subtracted so that only the content area counts. An UNSPECIFIED height is
      // treated as unbounded, and then no cap is applied.
      val availableHeight =
        if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
          MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
        } else {
          Int.MAX_VALUE
        }

      if (textView.lineHeight > 0 && availableHeight < Int.MAX_VALUE) {
        // For example, 200 px available with a 48 px line height gives 4 lines. With maxLines set
        // to 3 in XML, min picks 3.
        val maxLinesForAvailableSpace = availableHeight / textView.lineHeight
        // A height shorter than one line gives 0, and maxLines is then left as it was instead of
        // being set to zero.
        if (maxLinesForAvailableSpace > 0) {
          textView.maxLines = min(maxLinesForAvailableSpace, maxLines)
        }
      }
    }
    // Runs after maxLines is adjusted so that this measure pass already uses the new limit.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
  }

  private fun effectiveMaxLines(): Int {
    if (maxLinesValue != Int.MAX_VALUE) {
      return maxLinesValue
    }
    return if (autoSizeEnabled) 1 else Int.MAX_VALUE
  }

  fun setTypeface(@FontRes value: Int) {
    textView.typeface = ResourcesCompat.getFont(context, value)
  }

  fun setTextAppearance(@StyleRes value: Int) {
    TextViewCompat.setTextAppearance(textView, value)
    // Before the first applyTheme, this falls back to a theme found from the view. If none is
    // found, the color set by the appearance stays.
    val theme = theme ?: ThemeUtils.findTheme(this)
    theme?.let { applyTheme(it) }
  }

  companion object
}
