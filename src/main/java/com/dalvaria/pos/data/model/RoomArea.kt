/*
 * Immutable description of one room on a floor: its name, colour, real size in meters, its box on
 * the layout canvas and an order index.
 */
package com.dalvaria.pos.data.model

import java.util.UUID

data class RoomArea(
    val id: String = UUID.randomUUID().toString(),
    val floorId: String,
    val name: String,
    val floorCode: String = "EG",
    val description: String = "",
    val colorHex: Long = 0xFF0D9488,
    val widthMeters: Float = 12f,
    val lengthMeters: Float = 10f,
    val posX: Float = 20f,
    val posY: Float = 20f,
    val canvasWidth: Float = 620f,
    val canvasHeight: Float = 460f,
    val orderIndex: Int = 0
)
