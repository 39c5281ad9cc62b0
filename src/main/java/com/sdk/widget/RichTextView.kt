package com.sdk.widget

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet

/** Themed text whose links can be followed (disclosures). */
class RichTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ThemedTextView(context, attrs) {

    init {
        movementMethod = LinkMovementMethod.getInstance()
    }
}
