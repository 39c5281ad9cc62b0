/*
 * Room row for the order_items table, keyed by a string id.
 */
package com.dalvaria.pos.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * orderId links to an order only as a plain string, since this annotation declares no foreign key
 * or index.
 */
@Entity(tableName = "order_items")
data class OrderItemEntity(
    @PrimaryKey val id: String,
    val orderId: String,
    val menuItemId: String,
    val name: String,
    val unitPrice: Double,
    val quantity: Int,
    val taxRate: String,
    val notes: String,
    val seatNumber: Int,
    val isStorno: Boolean,
    val stornoReason: String?,
    val timestamp: Long
)
