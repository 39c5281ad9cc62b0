package com.dalvaria.pos.hardware.sunmi

/** Papierbreite des eingebauten Sunmi-Druckers. */
enum class SunmiPaper(val mm: Int, val widthDots: Int, val label: String) {
    MM58(58, 384, ""),
    MM80(80, 576, "");

    companion object {
        /** Mappt den Rückgabewert von `SunmiPrinterService.getPrinterPaper()`
         *  (1 = 58 mm, 2 = 80 mm). */
        fun fromServiceCode(code: Int): SunmiPaper? = when (code) {
            2 -> MM80
            1 -> MM58
            else -> null
        }

        /** Ab 76 mm gilt 80-mm-Papier, sonst 58 mm. */
        fun fromMm(mm: Int): SunmiPaper = if (mm >= 76) MM80 else MM58
    }
}
