package com.dalvaria.pos.domain

import com.dalvaria.pos.data.model.PrinterDevice

/**
 * Sends plain text to a configured printer, with an optional QR string. Failures are reported
 * through the returned [Result].
 */
interface PrinterTransport {
    /**
     * @param qrCode optional content rendered as a QR code.
     * @param kind slip kind; receipt by default.
     */
    fun send(printer: PrinterDevice, text: String, qrCode: String? = null, kind: SlipKind = SlipKind.RECEIPT): Result<Unit>

    /** Checks whether the configured printer can be reached; the result is the latency in ms. */
    fun probe(printer: PrinterDevice): Result<Long>
}
