// Stands in for the Sunmi printer service library (com.sunmi.peripheral.printer, not served by any
// registry): the connection callback of InnerPrinterManager.bindService, as the till overrides it.
package com.sunmi.peripheral.printer

abstract class InnerPrinterCallback {
    /** The service is bound; [service] drives the built-in printer. */
    abstract fun onConnected(service: SunmiPrinterService)

    /** The service went away. */
    abstract fun onDisconnected()
}
