/*
 * Declares the Room queries for the floors table: reads ordered by id, inserts that replace on
 * conflict, updates, and deletion by id.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dalvaria.pos.data.local.entities.FloorEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FloorDao {
    @Query("SELECT * FROM floors ORDER BY id ASC")
    fun getAllFloorsFlow(): Flow<List<FloorEntity>>

    @Query("SELECT * FROM floors ORDER BY id ASC")
    suspend fun getAllFloors(): List<FloorEntity>

    /**
     * A floor that clashes on a unique key replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFloor(floor: FloorEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFloors(floors: List<FloorEntity>)

    @Update
    suspend fun updateFloor(floor: FloorEntity)

    /**
     * Deleting an id that no row has changes nothing and raises no error.
     */
    @Query("DELETE FROM floors WHERE id = :id")
    suspend fun deleteFloorById(id: String)
}
