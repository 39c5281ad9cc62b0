/*
 * Base for themed frames that wrap a button supplied by a subclass, keeping its enabled state and
 * text in step with the frame. Subclasses call updateState once button exists; it reads enabled,
 * text and corner radius from the layout attributes.
 */
package com.s.kx

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import androidx.annotation.StringRes
import com.google.android.material.button.MaterialButton
import com.stripe.cots.R

/**
 * Base for themed views that wrap a [Button] supplied by the subclass.
 */
internal sealed class ThemedButtonLayout(
    context: Context,
    attrs: AttributeSet?,
) : ThemedFrameLayout(context, attrs) {

    abstract val button: Button
    /**
     * Must run only after the subclass has initialised button, because this reads the abstract
     * property. The frame takes clicks while the inner button's own clicks are off, so taps land
     * on the frame.
     */
    protected fun updateState() {
        val enabled = attrs.getStyledBoolean(android.R.attr.enabled, true)
        val text = attrs.getStyledText(android.R.attr.text)

        isClickable = true
        button.isClickable = false
        isEnabled = enabled
        button.isEnabled = enabled

        // Only fills empty text, so text set before this call wins over the attribute.
        if (button.text.isNullOrBlank()) { setText(text) }

        if (button is MaterialButton) {
            // -1 marks an absent attribute, so a radius of 0 is still applied.
            val cornerRadius = attrs.getStyledInt(R.attr.cornerRadius, -1)
            if (cornerRadius != -1) {
                (button as MaterialButton).cornerRadius = cornerRadius
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        button.isEnabled = enabled
    }

    fun setText(text: CharSequence?) {
        button.text = text
    }

    fun setText(@StringRes resId: Int) {
        button.setText(resId)
    }
}
