package com.dalvaria.pos.domain

import com.dalvaria.pos.data.model.PrinterConnectionType
import com.dalvaria.pos.data.model.PrinterDevice

/**
 * Estimated characters per line for a printer: paper of 76 mm or wider ≈ 48, narrower ≈ 32.
 * Staff slips on a Sunmi internal printer get two thirds of that width.
 */
fun slipWidth(printer: PrinterDevice, kind: SlipKind): Int {
    val wide = printer.paperWidthMm >= 76
    // Multiplying before dividing keeps integer results: 48*2/3 = 32, and 32*2/3 = 21 (64/3
    // truncated).
    return if (kind == SlipKind.STAFF && printer.connectionType == PrinterConnectionType.SUNMI_INTERNAL) {
        (if (wide) 48 else 32) * 2 / 3
    } else {
        if (wide) 48 else 32
    }
}
