package com.dalvaria.pos.license

/** Sendet einen JSON-Body per POST; liefert HTTP-Status und Antworttext. Netzfehler werfen. */
interface LicenseTransport {
    fun post(url: String, body: String): Pair<Int, String>
}
