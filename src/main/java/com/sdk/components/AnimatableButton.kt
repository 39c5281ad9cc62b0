package com.sdk.components

import android.animation.ValueAnimator

/** A button that runs one animator at a time. */
interface AnimatableButton {
    var currentAnimator: ValueAnimator?

    fun cancelCurrentAnimator() {
        currentAnimator?.cancel()
        currentAnimator = null
    }
}
