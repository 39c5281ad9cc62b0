package com.dalvaria.pos.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Serialisierte offene Bestellung je Tisch.
 */
@Entity(tableName = "open_orders")
data class OpenOrderEntity(
    @PrimaryKey val tableNumber: Int,
    val orderId: String,
    /** Bestellung als JSON. */
    val payloadJson: String,
    val updatedAt: Long,
    val revision: Long,
    val originDeviceId: String,
)
