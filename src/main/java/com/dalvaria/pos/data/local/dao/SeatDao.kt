/*
 * Declares the queries for the `seats` table: lists kept up to date per table or for all seats,
 * inserts that replace rows on a key conflict, updates, and deletes either by seat id or for all
 * seats of one table.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.dalvaria.pos.data.local.entities.SeatEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface SeatDao {
    @Query("SELECT * FROM seats WHERE tableId = :tableId ORDER BY orderIndex ASC")
    fun getSeatsForTableFlow(tableId: String): Flow<List<SeatEntity>>

    /**
     * There is no ORDER BY, so the order of the rows is not defined.
     */
    @Query("SELECT * FROM seats")
    fun getAllSeatsFlow(): Flow<List<SeatEntity>>

    /**
     * REPLACE overwrites an existing seat that has the same key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSeats(seats: List<SeatEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSeat(seat: SeatEntity)

    @Update
    suspend fun updateSeat(seat: SeatEntity)

    @Query("DELETE FROM seats WHERE id = :seatId")
    suspend fun deleteSeatById(seatId: String)

    /**
     * Removes every seat whose tableId matches. If no seat matches, nothing is deleted and no
     * error is raised.
     */
    @Query("DELETE FROM seats WHERE tableId = :tableId")
    suspend fun deleteSeatsForTable(tableId: String)
}
