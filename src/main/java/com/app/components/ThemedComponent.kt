package com.app.components

import android.content.Context
import android.util.AttributeSet
import com.sdk.components.BaseComponent
import com.sdk.components.ThemeUtils
import com.sdk.theme.ColorKey
import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty

/**
 * Base of the app's themed components: properties whose change applies the current theme again.
 */
abstract class ThemedComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BaseComponent(context, attrs) {

    fun <T> themedProperty(initialValue: T): ReadWriteProperty<Any?, T> =
        Delegates.observable(initialValue) { _, _, _ -> ThemeUtils.findTheme(this)?.let(::applyTheme) }

    /** Starts from the colour role in the styleable entry (or [default]). */
    fun themeColorProperty(styleable: IntArray, index: Int, default: ColorKey): ReadWriteProperty<Any?, ColorKey> =
        themedProperty(attributes().getStyledThemeColor(styleable, index, default))
}
