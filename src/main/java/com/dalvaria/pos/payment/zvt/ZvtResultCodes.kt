/*
 * Maps a numeric ZVT result or status code to a German plain-text message for display.
 */
package com.dalvaria.pos.payment.zvt

/** ZVT Error-/Statuscodes → Klartext. */
object ZvtResultCodes {
    /**
     * Matches the code exactly against fixed values. Any code not listed falls back to "Fehlercode
     * 0x" followed by at least two upper-case hex digits. For example, 0x42 gives "Fehlercode
     * 0x42" and 0x1A3 gives "Fehlercode 0x1A3".
     */
    fun describe(code: Int): String = when (code) {
        // Zero is the only code whose text reports success.
        0x00 -> "Erfolgreich"
        0x05 -> "Karte abgelehnt"
        0x64 -> "Karte nicht lesbar"
        0x65 -> "Kartendaten nicht vorhanden"
        0x66 -> "Verarbeitungsfehler"
        0x67 -> "Funktion für diese Karte nicht erlaubt"
        0x68 -> "Kartenlimit überschritten"
        0x6A -> "Karte nicht zugelassen"
        0x6C -> "Abbruch durch Kunden oder Timeout"
        0x6F -> "Falsche Währung"
        0x78 -> "Karte gesperrt"
        0x7A -> "Karte eingesteckt – bitte entnehmen"
        0x9A -> "Terminal nicht betriebsbereit"
        0x9C -> "Bitte wiederholen"
        0xA0 -> "Empfänger nicht betriebsbereit"
        0xB1 -> "Kassenschnitt erforderlich"
        0xB4 -> "Bereits storniert"
        0xB5 -> "Stornierung nicht möglich"
        0xC2 -> "Diagnose erforderlich"
        0xC3 -> "Maximale Transaktionsanzahl überschritten"
        0xDC -> "Terminal nicht angemeldet (Registrierung fehlt)"
        0xF0 -> "Falsche PIN / Passwort"
        0xFF -> "Systemfehler"
        else -> "Fehlercode 0x%02X".format(code)
    }
}
