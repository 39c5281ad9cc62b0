package com.dalvaria.pos.data.model

import java.util.UUID

/**
 * Default guestName follows seatNumber (seat 3 gives "Gast 3"), but copy(seatNumber = ...) keeps
 * the old name.
 */
data class Seat(
    val id: String = UUID.randomUUID().toString(),
    val tableId: String = "", // ID reference of the Table
    val tableNumber: Int = 1,
    val seatNumber: Int = 1,
    val guestName: String = "Gast $seatNumber",
    val isOccupied: Boolean = false,
    val posXOffset: Float = 0f, // Positioned around the main Table
    val posYOffset: Float = 0f,
    val itemIds: List<String> = emptyList()
)
