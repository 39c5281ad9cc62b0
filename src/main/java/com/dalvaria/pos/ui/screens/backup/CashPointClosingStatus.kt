/*
 * Sends a cash point closing covering today so far and reports the outcome as a status message.
 */
package com.dalvaria.pos.ui.screens.backup

import com.dalvaria.pos.DalvaRiaApp

/** Meldet den Tagesabschluss an fiskaly DSFinV-K. */
internal suspend fun cashPointClosingStatus(app: DalvaRiaApp): String {
    val now = System.currentTimeMillis()
    // Midnight of the current day in Berlin time, so a call at 14:30 Berlin time sends the window
    // from 00:00 to now.
    val dayStart = java.util.Calendar.getInstance(
        java.util.TimeZone.getTimeZone("Europe/Berlin")
    ).apply {
        set(java.util.Calendar.HOUR_OF_DAY, 0)
        set(java.util.Calendar.MINUTE, 0)
        set(java.util.Calendar.SECOND, 0)
        set(java.util.Calendar.MILLISECOND, 0)
    }.timeInMillis
    // getOrThrow rethrows a failed result, so the caller gets an exception instead of a status
    // string.
    val result = app.sendCashPointClosing(dayStart, now).getOrThrow()
    return "Kassenabschluss an fiskaly DSFinV-K übertragen ($result)"
}
