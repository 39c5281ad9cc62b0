package com.dalvaria.pos.payment.zvt

import java.io.IOException

/**
 * Abstrahiert die eigentliche Übertragung vom ZVT-Protokoll.
 */
interface ZvtTransport {
    /** Verbindung öffnen. */
    @Throws(IOException::class)
    fun open()

    /** Verbindung schließen. */
    fun close()

    /** APDU senden. */
    fun send(apdu: ZvtApdu)

    /**
     * Genau eine APDU lesen und dabei höchstens `timeoutMs` Millisekunden warten.
     */
    fun receive(timeoutMs: Int): ZvtApdu
}
