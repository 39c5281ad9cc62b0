/*
 * Wraps a circular progress indicator. Its size, track thickness and track corner radius come from
 * custom attributes, and its indicator and track colours come from theme keys. Assigning
 * indicatorColor or trackColor re-applies the theme through the invalidating delegates; otherwise
 * colours are set when the view attaches.
 */
package com.s.kx

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.s.kw.ProgressBinding
import com.stripe.cots.R
import com.sdk.theme.ColorKey
import com.sdk.theme.StripeTheme

internal class ThemedProgressIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ThemedFrameLayout(context, attrs) {

    private val binding = ProgressBinding.inflate(LayoutInflater.from(context), this, true)
    private val indicator: CircularProgressIndicator = binding.indicator

    /**
     * The keys start at Primary and Base3 and are not read from attributes.
     */
    private val indicatorColorProperty = invalidating(ColorKey.Primary)
    private val trackColorProperty = invalidating(ColorKey.Base3)

    var indicatorColor: ColorKey by indicatorColorProperty
    var trackColor: ColorKey by trackColorProperty

    /**
     * Each value is applied only when it is positive, so an absent or zero attribute keeps the
     * indicator's own default.
     */
    init {
        // Apply custom attrs.
        this.attrs.getStyledIntAt(
            R.styleable.StripeCircularProgressIndicator,
            R.styleable.StripeCircularProgressIndicator_stripe_progressIndicatorSize
        ).takeIf { it > 0 }?.let { indicator.indicatorSize = it }

        this.attrs.getStyledIntAt(
            R.styleable.StripeCircularProgressIndicator,
            R.styleable.StripeCircularProgressIndicator_stripe_progressTrackThickness
        ).takeIf { it > 0 }?.let { indicator.trackThickness = it }

        this.attrs.getStyledIntAt(
            R.styleable.StripeCircularProgressIndicator,
            R.styleable.StripeCircularProgressIndicator_stripe_progressTrackCornerRadius
        ).takeIf { it > 0 }?.let { indicator.trackCornerRadius = it }
    }

    override fun applyTheme(theme: StripeTheme) {
        // Each colour applies only when the theme resolves its key; a null leaves the current
        // colour.
        theme.defaultColorFor(trackColor)?.let { indicator.setTrackColor(it) }
        theme.defaultColorFor(indicatorColor)?.let { indicator.setIndicatorColor(it) }
    }
}
