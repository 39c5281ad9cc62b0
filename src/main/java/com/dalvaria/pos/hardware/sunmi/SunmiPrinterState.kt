/*
 * Lists the built-in printer's states, each with a German label that SunmiInnerPrinter puts into
 * its not-ready error message.
 */
package com.dalvaria.pos.hardware.sunmi

/** Status des eingebauten Sunmi-Druckers (abgeleitet aus `updatePrinterState()`). */
enum class SunmiPrinterState(val label: String) {
    NOT_SUNMI("Kein Sunmi-Gerät"),
    CONNECTING("Verbinde mit eingebautem Drucker"),
    /**
     * The only state in which printReceipt goes on to print.
     */
    READY("Bereit"),
    NO_PRINTER("Gerät ohne eingebauten Drucker"),
    ERROR("Druckerfehler"),
    OUT_OF_PAPER("Papier leer"),
    COVER_OPEN("Druckerklappe offen"),
    OVERHEATED(""),
    DISCONNECTED("Druckerdienst getrennt"),
}
