package com.s.kx

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.google.android.material.button.MaterialButton
import com.s.kw.PrimaryButtonBinding
import com.sdk.components.ViewState
import com.sdk.theme.ColorKey
import com.sdk.theme.StripeTheme

/**
 * The screens' main button: a themed frame around a MaterialButton in the theme's primary colour.
 */
internal class PrimaryButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ThemedButtonLayout(context, attrs) {

    private val binding = PrimaryButtonBinding.inflate(LayoutInflater.from(context), this)
    override val button: MaterialButton = binding.button

    /** The inner button, for callers that set its icon and padding. */
    val materialButton: MaterialButton
        get() = button

    init {
        updateState()
    }

    override fun applyTheme(theme: StripeTheme) {
        theme.colorStateList(
            mapOf(ViewState.EnabledState to ColorKey.Primary, ViewState.DisabledState to ColorKey.Disabled)
        )?.let { button.backgroundTintList = it }
        theme.colorStateList(ColorKey.LightestBase)?.let { button.setTextColor(it) }
    }
}
