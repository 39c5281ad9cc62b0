/*
 * Immutable record of one table: its floor and room, its position, size, shape and rotation on the
 * canvas, and its service state, with helpers that derive seat names and a QR link from those
 * fields.
 */
package com.dalvaria.pos.data.model

import java.util.UUID

/**
 * The defaults for name and qrCodeId are computed from number and floorCode, so table 7 on floor
 * EG gets Tisch 7 and QR-EG-T7.
 */
data class RestaurantTable(
    val id: String = UUID.randomUUID().toString(),
    val number: Int,
    val name: String = "Tisch $number",
    val floorId: String = "floor-eg",
    val floorCode: String = "EG",
    val floorName: String = "Erdgeschoss",
    val roomId: String = "room-main",
    val roomName: String = "Hauptgastraum",
    val area: String = "Hauptgastraum",
    val seats: Int = 4,
    val posX: Float = 100f,
    val posY: Float = 100f,
    val width: Float = 140f,
    val height: Float = 100f,
    val shape: TableShape = TableShape.RECTANGLE,
    val status: TableStatus = TableStatus.FREE,
    val currentOrderId: String? = null,
    val guestCount: Int = 0,
    val activeWaiterName: String = "Kim R.",
    val seatLabels: Map<Int, String> = emptyMap(), // Seat Number -> Name
    val qrCodeId: String = "QR-${floorCode}-T$number",
    val rotationDegrees: Float = 0f
) {
    fun getSeatName(seatNumber: Int): String {
        // A seat without a label falls back to a numbered name, so seat 3 gives Gast 3.
        return seatLabels[seatNumber] ?: "Gast $seatNumber"
    }

    fun getWaiterQrPayload(): String {
        // Payload encoded in the table's QR code
        return "pos://table?floor=$floorCode&room=$roomName&table=$number&seats=$seats&qrid=$qrCodeId"
    }
}
