/*
 * Room row for the orders table, keyed by a string id.
 */
package com.dalvaria.pos.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * closedAt, paymentMethod and tseSignatureId are nullable, and status is kept as a plain string.
 */
@Entity(tableName = "orders")
data class OrderEntity(
    @PrimaryKey val id: String,
    val tableNumber: Int,
    val waiterId: String,
    val waiterName: String,
    val status: String,
    val discountPercent: Double,
    val discountFixed: Double,
    val tipAmount: Double,
    val createdAt: Long,
    val closedAt: Long?,
    val paymentMethod: String?,
    val tseSignatureId: String?
)
