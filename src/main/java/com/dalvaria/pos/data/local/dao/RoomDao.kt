/*
 * Declares the room table operations. The Flow queries re-emit their lists whenever the rooms
 * table changes, while the suspend methods read or write once.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dalvaria.pos.data.local.entities.RoomEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface RoomDao {
    
    @Query("SELECT * FROM rooms ORDER BY floorId, name")
    fun getAllRoomsFlow(): Flow<List<RoomEntity>>
    
    @Query("SELECT * FROM rooms WHERE floorId = :floorId ORDER BY name")
    fun getRoomsByFloorFlow(floorId: String): Flow<List<RoomEntity>>
    
    @Query("SELECT * FROM rooms ORDER BY floorId, name")
    suspend fun getAllRooms(): List<RoomEntity>

    /**
     * REPLACE overwrites an existing row that conflicts on a key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRoom(room: RoomEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRooms(rooms: List<RoomEntity>)

    /**
     * Matches the row by primary key; if no row matches, nothing changes.
     */
    @Update
    suspend fun updateRoom(room: RoomEntity)

    @Query("DELETE FROM rooms WHERE id = :id")
    suspend fun deleteRoomById(id: String)
}
