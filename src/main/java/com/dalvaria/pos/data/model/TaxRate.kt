/*
 * Pairs each VAT rate, stored as a fraction such as 0.19, with a label and an integer code.
 */
package com.dalvaria.pos.data.model

enum class TaxRate(val rate: Double, val label: String, val dsfinvkCode: Int) {
    REGULAR_19(0.19, "19% MwSt. (USt-1)", 1),
    REDUCED_7(0.07, "7% MwSt. (USt-2)", 2),
    ZERO(0.0, "0% (nicht steuerbar, USt-Schlüssel 5)", 5)
}
