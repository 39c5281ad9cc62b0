package com.app.components

import android.content.res.ColorStateList
import android.widget.ImageView

object ImageTinting {

    /** Tints the image with [foreground] and its background with [background]; null removes that tint. */
    @JvmStatic
    fun applyColors(imageView: ImageView, foreground: Int?, background: Int?) {
        imageView.imageTintList = foreground?.let { ColorStateList.valueOf(it) }
        imageView.backgroundTintList = background?.let { ColorStateList.valueOf(it) }
    }
}
