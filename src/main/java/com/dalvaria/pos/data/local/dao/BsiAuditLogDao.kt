/*
 * Declares the Room queries for the bsi_audit_logs table. It has single and batch inserts that
 * replace on conflict, live and one-shot reads ordered by logIndex, and lookups by event type,
 * category, transaction number or order.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dalvaria.pos.data.local.entities.BsiAuditLogEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface BsiAuditLogDao {
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAuditLog(log: BsiAuditLogEntity)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAuditLogs(logs: List<BsiAuditLogEntity>)
    
    @Query("SELECT * FROM bsi_audit_logs ORDER BY logIndex ASC")
    fun getAllAuditLogsFlow(): Flow<List<BsiAuditLogEntity>>
    
    @Query("SELECT * FROM bsi_audit_logs ORDER BY logIndex ASC")
    suspend fun getAllAuditLogsOrderedAsc(): List<BsiAuditLogEntity>
    
    /**
     * Returns the newest entries first. Callers that omit limit get 100 rows, and SQLite treats a
     * negative limit as no limit.
     */
    @Query("SELECT * FROM bsi_audit_logs ORDER BY logIndex DESC LIMIT :limit")
    suspend fun getRecentAuditLogs(limit: Int = 100): List<BsiAuditLogEntity>
    
    /**
     * eventType is compared as exact, case-sensitive text, so only rows stored as 'TRANSACTION'
     * match.
     */
    @Query("SELECT * FROM bsi_audit_logs WHERE eventType = 'TRANSACTION' ORDER BY logIndex ASC")
    fun getTransactionAuditLogsFlow(): Flow<List<BsiAuditLogEntity>>
    
    @Query("SELECT * FROM bsi_audit_logs WHERE category = :category ORDER BY logIndex ASC")
    fun getAuditLogsByCategoryFlow(category: String): Flow<List<BsiAuditLogEntity>>
    
    @Query("SELECT * FROM bsi_audit_logs WHERE eventType = 'PRINT_SLIP' ORDER BY logIndex ASC")
    fun getPrinterAuditLogsFlow(): Flow<List<BsiAuditLogEntity>>
    
    /**
     * Returns null when the table is empty.
     */
    @Query("SELECT * FROM bsi_audit_logs ORDER BY logIndex DESC LIMIT 1")
    suspend fun getLastAuditLog(): BsiAuditLogEntity?
    
    @Query("SELECT COUNT(*) FROM bsi_audit_logs")
    suspend fun getAuditLogCount(): Long
    
    /**
     * Rows whose transactionNumber is NULL never match, because comparing NULL with a value is
     * never true in SQL.
     */
    @Query("SELECT * FROM bsi_audit_logs WHERE transactionNumber = :txNumber ORDER BY logIndex ASC")
    suspend fun getLogsForTransaction(txNumber: Long): List<BsiAuditLogEntity>
    
    @Query("SELECT * FROM bsi_audit_logs WHERE orderId = :orderId ORDER BY logIndex ASC")
    suspend fun getLogsForOrder(orderId: String): List<BsiAuditLogEntity>
}
