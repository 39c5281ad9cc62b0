package com.sdk.components

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A themed component: a frame that reads its attributes through [attributes] and takes the theme of
 * the [ThemedFrameLayout] it is attached under.
 */
abstract class BaseComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), Themed {

    private val attributeReader by lazy { AttributeReader(context, attrs) }

    fun attributes(): AttributeReader = attributeReader

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ThemeUtils.findTheme(this)?.let(::applyTheme)
    }
}
