package com.sdk.components

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import com.google.android.material.button.MaterialButton
import com.stripe.cots.R

/**
 * A component that wraps the [Button] its subclass inflates: the component takes the clicks, the
 * button shows the text and the enabled state.
 */
abstract class ThemedButtonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BaseComponent(context, attrs) {

    abstract fun buttonView(): Button

    open fun asButton(): Button = buttonView()

    /** Applies android:enabled, android:text (unless the button has text) and cornerRadius. */
    protected fun updateState() {
        val button = buttonView()
        val enabled = attributes().getStyledBoolean(android.R.attr.enabled, true)
        isClickable = true
        button.isClickable = false
        isEnabled = enabled
        button.isEnabled = enabled
        if (button.text.isNullOrBlank()) {
            button.text = attributes().getStyledText(android.R.attr.text)
        }
        if (button is MaterialButton) {
            attributes().getStyledInt(R.attr.cornerRadius, -1).takeIf { it != -1 }?.let { button.cornerRadius = it }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        buttonView().isEnabled = enabled
    }
}
