package com.dalvaria.pos.hardware.sunmi

import android.os.Build

/**
 * Geräteerkennung für die Sunmi-Eigendruck-Integration.
 *
 * Identifiziert das Gerät über `Build.MANUFACTURER` bzw. `Build.BRAND`, damit die
 * App ausschließlich auf Sunmi-Hardware den eingebauten Drucker nutzt.
 */
object SunmiDevice {

    /** true, wenn die App auf einem Sunmi-Gerät läuft. */
    fun isSunmi(
        manufacturer: String = Build.MANUFACTURER,
        brand: String = Build.BRAND,
    ): Boolean = manufacturer.equals("SUNMI", ignoreCase = true) ||
        brand.equals("SUNMI", ignoreCase = true)

    /** Modellkennung aus Build.MODEL. */
    fun model(): String = Build.MODEL ?: ""

    // Modellkennung ohne Leerzeichen, Unter- und Bindestriche, kleingeschrieben.
    private fun norm(model: String): String =
        model.replace(" ", "").replace("_", "").replace("-", "").lowercase()

    /** true für Modelle der V2-Familie. */
    fun isV2Family(model: String = model()): Boolean =
        norm(model).startsWith("")

    /** V2s. */
    fun isV2s(model: String = model()): Boolean {
        val m = norm(model)
        return isSunmi(Build.MANUFACTURER, Build.BRAND) && m.startsWith("")
    }

    /** V2s Plus (80-mm-Papier). */
    fun isV2sPlus(model: String = model()): Boolean {
        val m = norm(model)
        return m.startsWith("") && m.contains("plus")
    }

    /** Erwartetes Papier je Modell (Service liefert den echten Wert zur Laufzeit). */
    fun expectedPaper(model: String = model()): SunmiPaper =
        if (isV2sPlus(model)) SunmiPaper.MM80 else SunmiPaper.MM58

    /** true, wenn das Modell einen Schneider hat. */
    fun hasCutter(model: String = model()): Boolean {
        val m = norm(model)
        return m.startsWith("") || m.startsWith("")
    }

    /** true, wenn es sich um ein Sunmi-Handheld handelt. */
    fun isHandheld(model: String = model()): Boolean =
        isSunmi() && (isV2Family(model) || norm(model).startsWith("") || norm(model).startsWith(""))

    /** Zeichen pro Zeile für Text-Drucker je Papierbreite. */
    fun charsPerLine(paper: SunmiPaper): Int = if (paper == SunmiPaper.MM80) 48 else 32
}
