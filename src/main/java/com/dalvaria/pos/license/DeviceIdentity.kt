package com.dalvaria.pos.license

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest
import java.util.UUID

/** Geräte-ID für Lizenzbindung und Fernwartung; bleibt über Neustarts gleich. */
object DeviceIdentity {
    private const val PREFS = "device_identity"
    private const val K_FALLBACK = "fallback_id"

    @SuppressLint("HardwareIds")
    fun deviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // Without ANDROID_ID a random id is kept in the app's preferences instead.
        val source = androidId?.takeIf { it.isNotBlank() } ?: run {
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            prefs.getString(K_FALLBACK, null) ?: UUID.randomUUID().toString().also {
                prefs.edit().putString(K_FALLBACK, it).apply()
            }
        }
        return MessageDigest.getInstance("SHA-256")
            .digest("dalvaria-device:$source".toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }

    fun model(): String = "${Build.MANUFACTURER ?: ""} ${Build.MODEL ?: ""}".trim()
}
