package com.app.ui

import android.content.Context

/** Text for the screen, made into a string once a Context is at hand. */
interface DisplayText {
    fun resolve(context: Context): String
}
