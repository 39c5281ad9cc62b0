// Stands in for the Sunmi printer service library (com.sunmi.peripheral.printer, not served by any
// registry): the service interface of the built-in printer, with only the members the till calls
// (hardware/sunmi/SunmiInnerPrinter). Written from those callers.
package com.sunmi.peripheral.printer

/** Result callback of a printer command; the till passes none. */
interface InnerResultCallback

/** The built-in printer as the service hands it to [InnerPrinterCallback.onConnected]. */
interface SunmiPrinterService {
    /** Paper code: 1 = 58 mm, 2 = 80 mm. */
    val printerPaper: Int

    /** Printer state code: 1 ready, 2/3 starting, 4 out of paper, 5 overheated, 6 cover open, 505 no printer. */
    fun updatePrinterState(): Int

    fun printerInit(callback: InnerResultCallback?)
    fun enterPrinterBuffer(clean: Boolean)
    fun exitPrinterBuffer(commit: Boolean)
    fun setAlignment(alignment: Int, callback: InnerResultCallback?)
    fun setFontSize(fontSize: Float, callback: InnerResultCallback?)
    fun sendRAWData(data: ByteArray, callback: InnerResultCallback?)
    fun printText(text: String, callback: InnerResultCallback?)
    fun printQRCode(data: String, moduleSize: Int, errorLevel: Int, callback: InnerResultCallback?)
    fun lineWrap(lines: Int, callback: InnerResultCallback?)
    fun cutPaper(callback: InnerResultCallback?)
}
