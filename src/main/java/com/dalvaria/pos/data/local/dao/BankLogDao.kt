/*
 * Declares the Room queries for the bank_logs table: inserts that replace a conflicting row, and a
 * live stream of every entry with the newest timestamp first.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dalvaria.pos.data.local.entities.BankLogEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface BankLogDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBankLog(log: BankLogEntity)

    @Query("SELECT * FROM bank_logs ORDER BY timestamp DESC")
    fun getAllBankLogs(): Flow<List<BankLogEntity>>
}
