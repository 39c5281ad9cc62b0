/*
 * Declares the Room queries for the tables table. Reads come as observed flows or one-shot calls,
 * sorted by room and then number. Inserts replace conflicting rows, and the updates each touch
 * only a few columns, keyed by id except the status update.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dalvaria.pos.data.local.entities.TableEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TableDao {
    /**
     * The flow emits a fresh list whenever the tables table changes, with the room's tables in
     * ascending number order.
     */
    @Query("SELECT * FROM tables WHERE roomId = :roomId ORDER BY number ASC")
    fun getTablesByRoomFlow(roomId: String): Flow<List<TableEntity>>

    /**
     * Matches on number, not id, so every row with this number in any room takes the new status
     * and guest count; an unknown number changes nothing.
     */
    @Query("UPDATE tables SET status = :status, guestCount = :guestCount WHERE number = :number")
    suspend fun updateTableStatus(number: Int, status: String, guestCount: Int)

    @Query("SELECT * FROM tables ORDER BY roomId ASC, number ASC")
    fun getAllTablesFlow(): Flow<List<TableEntity>>

    /**
     * Same query and ordering as the flow above, but read once.
     */
    @Query("SELECT * FROM tables ORDER BY roomId ASC, number ASC")
    suspend fun getAllTables(): List<TableEntity>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM tables WHERE id = :id")
    suspend fun getTableById(id: String): TableEntity?

    @Query("SELECT * FROM tables WHERE number = :number")
    suspend fun getTableByNumber(number: Int): TableEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTables(tables: List<TableEntity>)

    /**
     * REPLACE deletes the conflicting row and inserts this one, so the call also serves as an
     * upsert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTable(table: TableEntity)

    @Update
    suspend fun updateTable(table: TableEntity)

    @Query("DELETE FROM tables WHERE id = :id")
    suspend fun deleteTableById(id: String)

    /**
     * Only the two position columns change; all other fields keep their stored values.
     */
    @Query("UPDATE tables SET posX = :posX, posY = :posY WHERE id = :id")
    suspend fun updateTablePosition(id: String, posX: Float, posY: Float)

    @Query("UPDATE tables SET seats = :seats WHERE id = :id")
    suspend fun updateTableSeats(id: String, seats: Int)

    /**
     * Stores the labels as one text value that the caller has already serialized.
     */
    @Query("UPDATE tables SET seatLabelsJson = :labelsJson WHERE id = :id")
    suspend fun updateTableSeatLabels(id: String, labelsJson: String)
}
