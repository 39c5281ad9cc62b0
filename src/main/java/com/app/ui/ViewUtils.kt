/*
 * Extension helpers for views and contexts, exposed to Java callers as static methods of
 * ViewUtils.
 */
@file:JvmName("ViewUtils")

package com.app.ui

import android.content.Context
import android.graphics.drawable.Icon
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.sdk.widget.ActionButton

/**
 * Disabled buttons become GONE, taking no layout space, and lose their listener so a stale lambda
 * cannot fire.
 */
fun ActionButton.bindClick(enabled: Boolean, onClick: () -> Unit) {
    if (enabled) {
        visibility = View.VISIBLE
        setOnClickListener { onClick() }
    } else {
        visibility = View.GONE
        setOnClickListener(null)
    }
}

fun View.moveAccessibilityFocus() {
    // Requests accessibility focus for this view; the Boolean result is discarded.
    performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
}

fun Context.iconFromResource(resId: Int): Icon? {
    val drawable = ContextCompat.getDrawable(this, resId)
    // The drawable is rasterised at its intrinsic size, and the function returns null when
    // getDrawable returns null.
    return drawable?.toBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight)?.let {
        Icon.createWithBitmap(it)
    }
}
