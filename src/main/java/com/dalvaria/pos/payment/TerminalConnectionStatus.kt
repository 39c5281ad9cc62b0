/*
 * Lists the connection states of a payment terminal.
 */
package com.dalvaria.pos.payment

enum class TerminalConnectionStatus {
    DISCONNECTED,
    CONNECTING,
    CONNECTED_BLUETOOTH,
    READY_FOR_PAYMENT
}
