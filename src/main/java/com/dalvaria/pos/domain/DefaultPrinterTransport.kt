/*
 * Sends slip text to a configured printer and checks whether it can be reached, choosing the path
 * by the printer's connection type. Sunmi printers go through the provider's printer object. LAN
 * printers get the text as ESC/POS bytes over a new TCP socket per call, addressed by
 * parseAddress. Failures come back as a failed Result, never thrown, including a missing Sunmi
 * printer or a bad address.
 */
package com.dalvaria.pos.domain

import com.dalvaria.pos.data.model.PrinterConnectionType
import com.dalvaria.pos.data.model.PrinterDevice
import com.dalvaria.pos.hardware.sunmi.SunmiInnerPrinter
import com.dalvaria.pos.hardware.sunmi.SunmiPrinterState
import com.dalvaria.pos.printing.EscPosBuilder
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Echter Ausgabekanal. Sunmi druckt über den eingebauten Drucker, LAN geht
 * über rohen ESC/POS-TCP-Socket (ohne Portangabe Port 9100).
 */
class DefaultPrinterTransport(
    private val sunmiProvider: () -> SunmiInnerPrinter? = { null },
    private val timeoutMs: Int = 4_000,
) : PrinterTransport {

    // runCatching turns any exception below (from error, require, getOrThrow or socket I/O) into
    // Result.failure.
    override fun send(printer: PrinterDevice, text: String, qrCode: String?, kind: SlipKind): Result<Unit> = runCatching {
        when (printer.connectionType) {
            // Nur der eingebaute Sunmi-Drucker; fehlt er, schlägt der Druck fehl.
            PrinterConnectionType.SUNMI_INTERNAL -> {
                val sunmi = sunmiProvider()
                    ?: error("Kein eingebauter Sunmi-Drucker auf diesem Gerät")
                // getOrThrow rethrows a failed Sunmi result so the outer runCatching reports it;
                // staff slips print emphasized, and only receipts get a QR title.
                sunmi.printReceipt(
                    text = text,
                    qrCode = qrCode,
                    emphasize = kind == SlipKind.STAFF,
                    qrTitle = if (kind == SlipKind.RECEIPT) "TSE-Prüfcode" else "",
                ).getOrThrow()
            }
            PrinterConnectionType.NETWORK_LAN -> {
                val (host, port) = parseAddress(printer.targetAddress)
                val b = EscPosBuilder().initialize()
                // Bold and double height apply to the text lines only and are reset afterwards, so
                // the QR block prints at normal size.
                if (kind == SlipKind.STAFF) b.setBold(true).setTextSizeDoubleHeight()
                text.lines().forEach { b.printLine(it) }
                if (kind == SlipKind.STAFF) b.setTextSizeNormal().setBold(false)
                if (!qrCode.isNullOrBlank()) {
                    // Any width of 76 mm or more counts as 80 mm paper.
                    val is80 = printer.paperWidthMm >= 76
                    b.alignCenter()
                    if (kind == SlipKind.RECEIPT) b.printLine("TSE-Pruefcode")
                    b.printQrCode(
                        data = qrCode,
                        moduleSize = when {
                            kind == SlipKind.LABEL && is80 -> 8
                            kind == SlipKind.LABEL -> 6
                            is80 -> 5
                            else -> 3
                        },
                    ).alignLeft()
                }
                // The spacing goes into the byte stream before the optional cut and beep commands.
                b.feedAndTearSpacing(4)
                if (printer.autoCutEnabled) b.cut()
                if (printer.bellBuzzerEnabled) b.beep()
                // use closes the socket even when connect or write fails.
                Socket().use { socket ->
                    socket.connect(InetSocketAddress(host, port), timeoutMs)
                    socket.soTimeout = timeoutMs
                    socket.getOutputStream().apply {
                        write(b.toBytes())
                        flush()
                    }
                }
            }
        }
    }

    /** Erreichbarkeitsprüfung ohne Druckjob. LAN: TCP-Connect, Ergebnis ist die
     * Verbindungsdauer in ms; Sunmi: Zustandsabfrage, Ergebnis 0. */
    override fun probe(printer: PrinterDevice): Result<Long> = runCatching {
        when (printer.connectionType) {
            // Sunmi: nur Zustandsabfrage, kein Druckjob.
            PrinterConnectionType.SUNMI_INTERNAL -> {
                val sunmi = sunmiProvider()
                    ?: error("Kein eingebauter Sunmi-Drucker auf diesem Gerät")
                val state = sunmi.refreshState()
                // Any state other than READY throws IllegalStateException with the state's label
                // as message.
                check(state == SunmiPrinterState.READY) { state.label }
                0L
            }
            PrinterConnectionType.NETWORK_LAN -> {
                val (host, port) = parseAddress(printer.targetAddress)
                // The measured time covers only the TCP connect; nothing is sent.
                val started = System.currentTimeMillis()
                Socket().use { socket ->
                    socket.connect(InetSocketAddress(host, port), timeoutMs)
                }
                val rtt = System.currentTimeMillis() - started
                rtt
            }
        }
    }

    companion object {
        /** Extrahiert host/port aus der frei eingetragenen LAN-Adresse
         * ("192.168.1.50" oder "192.168.1.50:9100"). Ohne Port gilt 9100
         * (RAW/JetDirect-Standardport). */
        fun parseAddress(address: String): Pair<String, Int> {
            val trimmed = address.trim()
            require(trimmed.isNotBlank()) { "Keine Adresse eingetragen" }
            // The last colon splits host and port; a colon at index 0, as in ":9100", is not a
            // separator, so the whole string becomes the host with port 9100.
            val colon = trimmed.lastIndexOf(':')
            return if (colon > 0) {
                val host = trimmed.substring(0, colon)
                val port = trimmed.substring(colon + 1).toIntOrNull()
                // A non-numeric or out-of-range port, e.g. "printer:abc" or "printer:0", throws
                // IllegalArgumentException.
                require(port != null && port in 1..65535) { "Ungültiger Port in \"$trimmed\"" }
                host to port
            } else {
                trimmed to 9100
            }
        }
    }
}
