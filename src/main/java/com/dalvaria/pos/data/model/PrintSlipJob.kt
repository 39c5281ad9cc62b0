/*
 * Immutable record of one slip printed for an order, tying its items, table and waiter to a
 * printer and station.
 */
package com.dalvaria.pos.data.model

import java.util.UUID

/**
 * Defaults: a random UUID id, the current time and status COMPLETED.
 */
data class PrintSlipJob(
    val id: String = UUID.randomUUID().toString(),
    val printerId: String,
    val printerName: String,
    val station: Station,
    val orderId: String,
    val tableNumber: Int,
    val floorName: String = "Erdgeschoss",
    val roomName: String = "Hauptgastraum",
    val waiterName: String,
    val diningMode: DiningMode,
    val items: List<OrderItem>,
    val timestamp: Long = System.currentTimeMillis(),
    val status: PrintJobStatus = PrintJobStatus.COMPLETED,
    val formattedSlipContent: String = ""
)
