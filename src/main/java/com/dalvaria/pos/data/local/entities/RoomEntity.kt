/*
 * Defines the Room table "rooms" as a local cache with one row per room, indexed by floorId so
 * that all rooms of a floor can be found through the index.
 */
package com.dalvaria.pos.data.local.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Lokaler Cache je Raum.
 */
@Entity(
    tableName = "rooms",
    indices = [Index("floorId")],
)
/**
 * Every default can be left out on creation, and the default position of 20,20 lies inside the
 * default canvas of 620 by 460.
 */
data class RoomEntity(
    @PrimaryKey
    val id: String,
    val floorId: String,
    val floorCode: String,
    val name: String,
    val description: String = "",
    val colorHex: Long = 0xFF0D9488L,
    val widthMeters: Float = 12f,
    val lengthMeters: Float = 10f,
    val posX: Float = 20f,
    val posY: Float = 20f,
    val canvasWidth: Float = 620f,
    val canvasHeight: Float = 460f,
    val orderIndex: Int = 0
)
