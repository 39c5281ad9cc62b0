package com.dalvaria.pos.compliance.fiskaly

/**
 * Umsatzsteuersätze: `apiValue` ist der Wert für die Fiskaly-API,
 * `dsfinvkUstSchluessel` der zugehörige DSFinV-K-USt-Schlüssel.
 */
enum class FiskalyVatRate(val apiValue: String, val dsfinvkUstSchluessel: Int) {
    /**
     * apiValue repeats each constant's name; keys run 1 to 5 in declaration order.
     */
    NORMAL("NORMAL", 1),
    REDUCED_1("REDUCED_1", 2),
    SPECIAL_RATE_1("SPECIAL_RATE_1", 3),
    SPECIAL_RATE_2("SPECIAL_RATE_2", 4),
    /**
     * This is a constant named NULL, not Kotlin null.
     */
    NULL("NULL", 5),
}
