/*
 * Room queries for the payment journal, read by id, by timestamp range or in full.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.dalvaria.pos.data.local.entities.PaymentJournalEntity

@Dao
interface PaymentJournalDao {
    /**
     * With ABORT, a second entry whose id already exists throws, unlike insertIgnore below.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(entry: PaymentJournalEntity)

    /** Gleiche id nicht doppelt schreiben; liefert -1, wenn der Eintrag schon existiert. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertIgnore(entry: PaymentJournalEntity): Long

    @Query("SELECT * FROM payment_journal WHERE id = :id")
    suspend fun getById(id: String): PaymentJournalEntity?

    @Query("SELECT * FROM payment_journal WHERE timestamp BETWEEN :from AND :to ORDER BY timestamp")
    suspend fun getRange(from: Long, to: Long): List<PaymentJournalEntity>

    /**
     * There is no ORDER BY, so the order of the rows is not defined.
     */
    @Query("SELECT * FROM payment_journal")
    suspend fun getAll(): List<PaymentJournalEntity>
}
