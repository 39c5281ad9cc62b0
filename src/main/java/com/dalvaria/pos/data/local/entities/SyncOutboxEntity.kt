/*
 * Defines the Room table "sync_outbox", indexed by createdAt so that entries can be read in
 * creation order.
 */
package com.dalvaria.pos.data.local.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Eintrag der Sync-Outbox.
 */
@Entity(
    tableName = "sync_outbox",
    indices = [Index("createdAt")]
)
/**
 * With seq left at 0, Room generates the key on insert, attempts starts at 0, and lastError is
 * null by default.
 */
data class SyncOutboxEntity(
    @PrimaryKey(autoGenerate = true)
    val seq: Long = 0,
    val kind: String,
    val entityId: String,
    val revision: Long,
    val payloadJson: String,
    val deleted: Boolean,
    val createdAt: Long,
    val attempts: Int = 0,
    val lastError: String? = null
)
