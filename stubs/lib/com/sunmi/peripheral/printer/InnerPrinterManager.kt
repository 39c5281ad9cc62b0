// Stands in for the Sunmi printer service library (com.sunmi.peripheral.printer, not served by any
// registry): binding the printer service. A plain stand-in of the device: binding connects the
// caller at once to the one built-in printer of this process, SunmiPrinterStandIn.device, which
// keeps what it was asked to print.
package com.sunmi.peripheral.printer

import android.content.Context

class InnerPrinterManager private constructor() {
    private val bound = mutableSetOf<InnerPrinterCallback>()

    fun bindService(context: Context, callback: InnerPrinterCallback): Boolean {
        synchronized(bound) { bound += callback }
        callback.onConnected(SunmiPrinterStandIn.device)
        return true
    }

    fun unBindService(context: Context, callback: InnerPrinterCallback) {
        val was = synchronized(bound) { bound.remove(callback) }
        if (was) callback.onDisconnected()
    }

    /** A printer is there unless the device reports state 505 (no printer). */
    fun hasPrinter(service: SunmiPrinterService): Boolean = service.updatePrinterState() != 505

    companion object {
        private val instance = InnerPrinterManager()

        @JvmStatic
        fun getInstance(): InnerPrinterManager = instance
    }
}
