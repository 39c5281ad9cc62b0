/*
 * Holds one table's stored state: where it sits by floor and room, its plan geometry (position,
 * size, shape, rotation), and live service data such as status, current order, guest count and
 * waiter.
 */
package com.dalvaria.pos.data.local.entities

/**
 * Built with only id, number and name, a table becomes a free four-seat rectangle at 80,80 sized
 * 130 by 90 in room-eg-main, with no order and seatLabelsJson as an empty JSON object.
 */
data class TableEntity(
    val id: String,
    val number: Int,
    val name: String,
    val floorId: String = "floor-eg",
    val floorCode: String = "EG",
    val floorName: String = "Erdgeschoss",
    val roomId: String = "room-eg-main",
    val roomName: String = "Hauptgastraum",
    val area: String = "Hauptgastraum",
    val seats: Int = 4,
    val posX: Float = 80f,
    val posY: Float = 80f,
    val width: Float = 130f,
    val height: Float = 90f,
    val shape: String = "RECTANGLE",
    val status: String = "FREE",
    val currentOrderId: String? = null,
    val guestCount: Int = 0,
    val activeWaiterName: String = "Sam T.",
    val seatLabelsJson: String = "{}",
    val qrCodeId: String = "",
    val rotationDegrees: Float = 0f
)
