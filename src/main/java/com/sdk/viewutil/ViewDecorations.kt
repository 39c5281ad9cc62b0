package com.sdk.viewutil

import android.widget.TextView
import androidx.core.view.ViewCompat

object ViewDecorations {

    /** Marks [title] as the screen's heading, so accessibility services announce and reach it as one. */
    @JvmStatic
    fun styleTitle(title: TextView) {
        ViewCompat.setAccessibilityHeading(title, true)
    }
}
