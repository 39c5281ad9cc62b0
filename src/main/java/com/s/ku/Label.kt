package com.s.ku

import android.content.Context
import androidx.annotation.StringRes
import com.app.ui.DisplayText

/**
 * Text of the payment method screens: from the app's resources or as given (downloaded assets).
 */
sealed interface Label : DisplayText {

    /** Text shipped with the app. */
    sealed interface Bundled : Label

    /** Text that came with downloaded payment method assets. */
    sealed interface Downloaded : Label

    /** The title of a section of the payment method list. */
    sealed interface Header : Label

    data class FromResource(@StringRes val resId: Int) : Bundled, Header {
        override fun resolve(context: Context): String = context.getString(resId)
    }

    data class Literal(val text: String) : Downloaded, Header {
        override fun resolve(context: Context): String = text
    }
}
