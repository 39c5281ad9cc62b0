package com.dalvaria.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.dalvaria.pos.data.local.entities.SyncOutboxEntity

/** Queue of locally-made changes waiting to be synced. */
@Dao
interface SyncOutboxDao {

    /**
     * Returns the new row id. An entry whose seq clashes with an existing one fails rather than
     * replacing it.
     */
    @Insert
    suspend fun enqueue(entry: SyncOutboxEntity): Long

    /** Oldest entries first. */
    @Query("SELECT * FROM sync_outbox ORDER BY seq ASC LIMIT :limit")
    suspend fun peek(limit: Int): List<SyncOutboxEntity>

    /**
     * Counts every queued entry, including ones that already failed, since failures stay in the
     * queue.
     */
    @Query("SELECT COUNT(*) FROM sync_outbox")
    suspend fun count(): Int

    /** Delete acknowledged entries. */
    @Query("DELETE FROM sync_outbox WHERE seq IN (:seqs)")
    suspend fun ack(seqs: List<Long>)

    /** Record a failed delivery attempt without losing the change. */
    @Query("UPDATE sync_outbox SET attempts = attempts + 1, lastError = :error WHERE seq IN (:seqs)")
    suspend fun markFailed(seqs: List<Long>, error: String)
}
