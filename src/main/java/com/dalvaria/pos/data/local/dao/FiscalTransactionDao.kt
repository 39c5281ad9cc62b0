/*
 * Declares the Room queries for fiscal_transactions. It covers inserting and updating single rows,
 * looking a row up by its transaction number handle, and reading all rows or only those still
 * PENDING or FAILED.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dalvaria.pos.data.local.entities.FiscalTransactionEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FiscalTransactionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: FiscalTransactionEntity)

    @Update
    suspend fun update(entity: FiscalTransactionEntity)

    /**
     * LIMIT 1 yields at most one row, or null when no row has that handle.
     */
    @Query("SELECT * FROM fiscal_transactions WHERE transactionNumberHandle = :handle LIMIT 1")
    suspend fun byHandle(handle: Long): FiscalTransactionEntity?

    @Query("SELECT * FROM fiscal_transactions WHERE backendStatus IN ('PENDING','FAILED') ORDER BY createdAtMs ASC")
    suspend fun pending(): List<FiscalTransactionEntity>

    @Query("SELECT * FROM fiscal_transactions ORDER BY createdAtMs DESC")
    fun allFlow(): Flow<List<FiscalTransactionEntity>>

    @Query("SELECT * FROM fiscal_transactions ORDER BY createdAtMs DESC")
    suspend fun all(): List<FiscalTransactionEntity>

    /**
     * Counts the same PENDING and FAILED rows that pending() returns.
     */
    @Query("SELECT COUNT(*) FROM fiscal_transactions WHERE backendStatus IN ('PENDING','FAILED')")
    suspend fun pendingCount(): Int

    /**
     * MAX over no rows is NULL, so this returns null when the table is empty.
     */
    @Query("SELECT MAX(transactionNumberHandle) FROM fiscal_transactions")
    suspend fun maxHandle(): Long?
}
