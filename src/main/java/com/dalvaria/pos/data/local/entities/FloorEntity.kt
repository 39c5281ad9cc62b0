/*
 * Room row for the floor table, keyed by a string id; iconName defaults to "Layers" and orderIndex
 * to 0.
 */
package com.dalvaria.pos.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "floor")
data class FloorEntity(
    @PrimaryKey val id: String,
    val name: String,
    val shortCode: String,
    val iconName: String = "Layers",
    val orderIndex: Int = 0
)
