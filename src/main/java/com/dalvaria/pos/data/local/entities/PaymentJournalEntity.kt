package com.dalvaria.pos.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Lokaler, unveränderlicher Zahlungsjournal-Eintrag.
 */
@Entity(tableName = "payment_journal")
data class PaymentJournalEntity(
    @PrimaryKey
    val id: String,
    val orderId: String,
    val tableNumber: Int,
    val timestamp: Long,
    val amountCents: Long,
    val tipCents: Long,
    val method: String,
    val payloadJson: String
)
