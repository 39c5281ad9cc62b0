/*
 * Defines the Room table "seats" with one row per seat, indexed by tableId and by isOccupied so
 * that queries on either column can use an index.
 */
package com.dalvaria.pos.data.local.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Lokaler Cache je Sitzplatz. Enthält [tableNumber] denormalisiert neben [tableId].
 */
@Entity(
    tableName = "seats",
    indices = [
        Index("tableId"),
        Index("isOccupied")
    ]
)
/**
 * Because tableNumber is stored next to tableId, a change to a table's number must also be written
 * to the rows of its seats.
 */
data class SeatEntity(
    @PrimaryKey
    val id: String,
    val tableId: String,
    val tableNumber: Int,
    val seatNumber: Int,
    val guestName: String = "Gast 1",
    val isOccupied: Boolean = false,
    val posXOffset: Float = 0f,
    val posYOffset: Float = 0f
)
