/*
 * Base frame for themed views. It looks up the theme from the view tree on demand and calls
 * applyTheme on attach and whenever a property built with invalidating or colorRole changes.
 * Attributes are read through a lazily created reader over the constructor's AttributeSet.
 */
package com.s.kx

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty
import com.sdk.components.AttributeReader
import com.sdk.components.ThemeUtils
import com.sdk.components.Themed
import com.sdk.theme.ColorKey
import com.sdk.theme.StripeTheme

internal abstract class ThemedFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), Themed {

    /**
     * Created on first access, so subclass initialisers can read attributes during construction.
     */
    val attrs: AttributeReader by lazy { AttributeReader(context, attrs) }

    /**
     * Looked up on every read and never cached, so a null result just skips theming.
     */
    private val theme: StripeTheme?
        get() = ThemeUtils.findTheme(this)

    // Re-applies the current theme whenever the delegated value changes.
    fun <T : Any> invalidating(
        initialValue: T
    ): ReadWriteProperty<Any?, T> = Delegates.observable(initialValue) { _, _, _ ->
        theme?.let(::applyTheme)
    }

    /**
     * Reads the initial colour key from the styleable array at attrIndex, falling back to default,
     * and wraps it so later assignments re-theme the view. The parameter named attrs shadows the
     * reader, hence this.attrs.
     */
    fun colorRole(
        attrs: IntArray,
        attrIndex: Int,
        default: ColorKey
    ): ReadWriteProperty<Any?, ColorKey> = invalidating(
        this.attrs.getColorRole(attrs, attrIndex, default)
    )

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Covers views whose themed properties never change after construction.
        theme?.let(::applyTheme)
    }
}
