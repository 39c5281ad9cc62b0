package com.dalvaria.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.dalvaria.pos.data.local.entities.OpenOrderEntity
import com.dalvaria.pos.data.local.entities.SyncOutboxEntity

/** Offene Bestellungen je Tisch, gemeinsam mit den Outbox-Ereignissen des Sync-Clients. */
@Dao
interface OpenOrderDao {

    @Query("SELECT * FROM open_orders ORDER BY tableNumber ASC")
    suspend fun getAll(): List<OpenOrderEntity>

    @Query("SELECT * FROM open_orders WHERE tableNumber = :tableNumber")
    suspend fun get(tableNumber: Int): OpenOrderEntity?

    /** A row for the same table is overwritten, revision and originDeviceId included. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: OpenOrderEntity)

    @Query("DELETE FROM open_orders WHERE tableNumber = :tableNumber")
    suspend fun delete(tableNumber: Int)

    @Insert
    suspend fun enqueue(event: SyncOutboxEntity): Long

    /** Row and outbox event are written together or not at all. */
    @Transaction
    suspend fun upsertAndEnqueue(entity: OpenOrderEntity, event: SyncOutboxEntity?) {
        upsert(entity)
        if (event != null) enqueue(event)
    }

    @Transaction
    suspend fun deleteAndEnqueue(tableNumber: Int, event: SyncOutboxEntity?) {
        delete(tableNumber)
        if (event != null) enqueue(event)
    }
}
