/*
 * Declares receipt storage in tse_receipts: an insert that replaces a conflicting row, a list
 * observed newest finishTime first, and a lookup by id that yields null when nothing matches.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dalvaria.pos.data.local.entities.TseReceiptEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TseReceiptDao {
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReceipt(receipt: TseReceiptEntity)
    
    @Query("SELECT * FROM tse_receipts ORDER BY finishTime DESC")
    fun getAllReceiptsFlow(): Flow<List<TseReceiptEntity>>
    
    @Query("SELECT * FROM tse_receipts WHERE id = :id")
    suspend fun getReceiptById(id: String): TseReceiptEntity?
}
