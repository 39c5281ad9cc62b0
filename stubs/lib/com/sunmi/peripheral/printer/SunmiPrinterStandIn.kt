// Stands in for the built-in printer of a Sunmi device behind the Sunmi printer service library
// (com.sunmi.peripheral.printer, not served by any registry). It renders the commands into plain
// text and keeps each committed print buffer, so a test and the start can read back what was
// printed: text as given, "[QR <data>]" for QR codes, "[CUT]" for a paper cut.
package com.sunmi.peripheral.printer

import java.util.concurrent.CopyOnWriteArrayList

class SunmiPrinterStandIn(
    /** 1 = 58 mm, 2 = 80 mm. */
    @Volatile var paperCode: Int = 1,
    /** What updatePrinterState() reports; 1 = ready. */
    @Volatile var stateCode: Int = 1,
) : SunmiPrinterService {
    /** Each committed print buffer, in order. */
    val printed = CopyOnWriteArrayList<String>()

    private val buffer = StringBuilder()
    private var buffering = false

    override val printerPaper: Int get() = paperCode
    override fun updatePrinterState(): Int = stateCode

    @Synchronized override fun printerInit(callback: InnerResultCallback?) = Unit

    @Synchronized override fun enterPrinterBuffer(clean: Boolean) {
        if (clean) buffer.setLength(0)
        buffering = true
    }

    @Synchronized override fun exitPrinterBuffer(commit: Boolean) {
        if (commit && buffer.isNotEmpty()) printed += buffer.toString()
        buffer.setLength(0)
        buffering = false
    }

    override fun setAlignment(alignment: Int, callback: InnerResultCallback?) = Unit
    override fun setFontSize(fontSize: Float, callback: InnerResultCallback?) = Unit
    override fun sendRAWData(data: ByteArray, callback: InnerResultCallback?) = Unit

    override fun printText(text: String, callback: InnerResultCallback?) = out(text)
    override fun printQRCode(data: String, moduleSize: Int, errorLevel: Int, callback: InnerResultCallback?) =
        out("[QR $data]\n")
    override fun lineWrap(lines: Int, callback: InnerResultCallback?) = out("\n".repeat(lines.coerceAtLeast(0)))
    override fun cutPaper(callback: InnerResultCallback?) = out("[CUT]\n")

    @Synchronized private fun out(s: String) {
        check(stateCode == 1) { "printer not ready ($stateCode)" }
        buffer.append(s)
        // Without a transaction buffer every command prints at once.
        if (!buffering) exitPrinterBuffer(true)
    }

    companion object {
        /** The built-in printer that InnerPrinterManager connects to. */
        @Volatile @JvmStatic var device = SunmiPrinterStandIn()
    }
}
