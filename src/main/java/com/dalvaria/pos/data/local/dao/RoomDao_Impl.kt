/*
 * Stores and reads RoomEntity rows in the `room_areas` table of the given RoomDatabase. Two
 * statement adapters are built once in init and reused: one inserts rows and replaces any row
 * whose key conflicts, and one updates a row matched by its id. The suspend writes run on a
 * writable connection inside a transaction. The reads map each result row by column name into a
 * RoomEntity. The two Flow queries watch `room_areas`, so every change to that table re-runs the
 * query and emits a new list. The bind positions in each adapter must follow the column order of
 * its SQL string, or values land in the wrong columns.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.dalvaria.pos.data.local.entities.RoomEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress(names = ["SuspiciousCollectionReassignment", "UNCHECKED_CAST", "DEPRECATION"])
public class RoomDao_Impl(
  __db: RoomDatabase,
) : RoomDao {
  /**
   * Database that every statement and flow in this class runs against; it is assigned once in init
   * and never changes.
   */
  private val __db: RoomDatabase

  /**
   * Because of OR REPLACE, inserting an entity whose id already exists deletes the old row and
   * writes the new one instead of failing.
   */
  private val __insertAdapterOfRoomEntity: EntityInsertAdapter<RoomEntity>

  /**
   * Because of OR ABORT, a constraint violation stops the statement and throws. An entity whose id
   * is not in the table changes no row and raises no error.
   */
  private val __updateAdapterOfRoomEntity: EntityDeleteOrUpdateAdapter<RoomEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfRoomEntity = object : EntityInsertAdapter<RoomEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `room_areas` (`id`,`floorId`,`floorCode`,`name`,`description`,`colorHex`,`widthMeters`,`lengthMeters`,`posX`,`posY`,`canvasWidth`,`canvasHeight`,`orderIndex`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Positions 1 to 13 follow the column list in createQuery. Float fields are widened to
      // Double, orderIndex goes from Int to Long, and colorHex is already a Long.
      protected override fun bind(statement: SQLiteStatement, entity: RoomEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.floorId)
        statement.bindText(3, entity.floorCode)
        statement.bindText(4, entity.name)
        statement.bindText(5, entity.description)
        statement.bindLong(6, entity.colorHex)
        statement.bindDouble(7, entity.widthMeters.toDouble())
        statement.bindDouble(8, entity.lengthMeters.toDouble())
        statement.bindDouble(9, entity.posX.toDouble())
        statement.bindDouble(10, entity.posY.toDouble())
        statement.bindDouble(11, entity.canvasWidth.toDouble())
        statement.bindDouble(12, entity.canvasHeight.toDouble())
        statement.bindLong(13, entity.orderIndex.toLong())
      }
    }
    this.__updateAdapterOfRoomEntity = object : EntityDeleteOrUpdateAdapter<RoomEntity>() {
      // Parameter 14 is the WHERE id and gets the same value as parameter 1, so the row is found
      // by the entity's own id and the id column keeps its value.
      protected override fun createQuery(): String = "UPDATE OR ABORT `room_areas` SET `id` = ?,`floorId` = ?,`floorCode` = ?,`name` = ?,`description` = ?,`colorHex` = ?,`widthMeters` = ?,`lengthMeters` = ?,`posX` = ?,`posY` = ?,`canvasWidth` = ?,`canvasHeight` = ?,`orderIndex` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RoomEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.floorId)
        statement.bindText(3, entity.floorCode)
        statement.bindText(4, entity.name)
        statement.bindText(5, entity.description)
        statement.bindLong(6, entity.colorHex)
        statement.bindDouble(7, entity.widthMeters.toDouble())
        statement.bindDouble(8, entity.lengthMeters.toDouble())
        statement.bindDouble(9, entity.posX.toDouble())
        statement.bindDouble(10, entity.posY.toDouble())
        statement.bindDouble(11, entity.canvasWidth.toDouble())
        statement.bindDouble(12, entity.canvasHeight.toDouble())
        statement.bindLong(13, entity.orderIndex.toLong())
        // Binds the WHERE `id` placeholder, the last `?` in the query.
        statement.bindText(14, entity.id)
      }
    }
  }

  /**
   * The whole list is inserted inside one transaction. If one row throws, the transaction is not
   * committed and none of the rows are kept. An empty list writes nothing.
   */
  public override suspend fun insertRooms(rooms: List<RoomEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfRoomEntity.insert(_connection, rooms)
  }

  public override suspend fun insertRoom(room: RoomEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfRoomEntity.insert(_connection, room)
  }

  /**
   * handle returns the number of rows changed, and this method ignores it. A caller cannot tell a
   * missing id from a successful update.
   */
  public override suspend fun updateRoom(room: RoomEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfRoomEntity.handle(_connection, room)
  }

  public override fun getAllRoomsFlow(): Flow<List<RoomEntity>> {
    // Rows come back in ascending orderIndex. Rows with the same orderIndex have no defined order
    // between them.
    val _sql: String = "SELECT * FROM room_areas ORDER BY orderIndex ASC"
    // The second argument false means the query does not run in a transaction. The table array
    // lists what is observed: each write to `room_areas` re-runs this block and emits a fresh
    // list.
    return createFlow(__db, false, arrayOf("room_areas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SELECT * returns columns in schema order, so each index is looked up by name. A missing
        // column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFloorId: Int = getColumnIndexOrThrow(_stmt, "floorId")
        val _columnIndexOfFloorCode: Int = getColumnIndexOrThrow(_stmt, "floorCode")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfColorHex: Int = getColumnIndexOrThrow(_stmt, "colorHex")
        val _columnIndexOfWidthMeters: Int = getColumnIndexOrThrow(_stmt, "widthMeters")
        val _columnIndexOfLengthMeters: Int = getColumnIndexOrThrow(_stmt, "lengthMeters")
        val _columnIndexOfPosX: Int = getColumnIndexOrThrow(_stmt, "posX")
        val _columnIndexOfPosY: Int = getColumnIndexOrThrow(_stmt, "posY")
        val _columnIndexOfCanvasWidth: Int = getColumnIndexOrThrow(_stmt, "canvasWidth")
        val _columnIndexOfCanvasHeight: Int = getColumnIndexOrThrow(_stmt, "canvasHeight")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _result: MutableList<RoomEntity> = mutableListOf()
        // step returns false once the rows run out, so an empty table gives an empty list.
        while (_stmt.step()) {
          val _item: RoomEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpFloorId: String
          _tmpFloorId = _stmt.getText(_columnIndexOfFloorId)
          val _tmpFloorCode: String
          _tmpFloorCode = _stmt.getText(_columnIndexOfFloorCode)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpColorHex: Long
          _tmpColorHex = _stmt.getLong(_columnIndexOfColorHex)
          val _tmpWidthMeters: Float
          // The REAL column is read as a Double and narrowed to Float. For example, a stored 0.1f
          // widens to 0.10000000149011612 and narrows back to exactly 0.1f, so a value written
          // through the adapters comes back unchanged.
          _tmpWidthMeters = _stmt.getDouble(_columnIndexOfWidthMeters).toFloat()
          val _tmpLengthMeters: Float
          _tmpLengthMeters = _stmt.getDouble(_columnIndexOfLengthMeters).toFloat()
          val _tmpPosX: Float
          _tmpPosX = _stmt.getDouble(_columnIndexOfPosX).toFloat()
          val _tmpPosY: Float
          _tmpPosY = _stmt.getDouble(_columnIndexOfPosY).toFloat()
          val _tmpCanvasWidth: Float
          _tmpCanvasWidth = _stmt.getDouble(_columnIndexOfCanvasWidth).toFloat()
          val _tmpCanvasHeight: Float
          _tmpCanvasHeight = _stmt.getDouble(_columnIndexOfCanvasHeight).toFloat()
          val _tmpOrderIndex: Int
          // orderIndex is stored as an integer and narrowed to Int here. A stored value outside
          // the Int range would wrap around.
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          _item =
              RoomEntity(_tmpId,_tmpFloorId,_tmpFloorCode,_tmpName,_tmpDescription,_tmpColorHex,_tmpWidthMeters,_tmpLengthMeters,_tmpPosX,_tmpPosY,_tmpCanvasWidth,_tmpCanvasHeight,_tmpOrderIndex)
          _result.add(_item)
        }
        _result
      } finally {
        // The finally block closes the statement even when a lookup or the mapping throws.
        _stmt.close()
      }
    }
  }

  public override fun getRoomsByFloorFlow(floorId: String): Flow<List<RoomEntity>> {
    // Same mapping as getAllRoomsFlow, but only rows whose floorId equals the argument. The flow
    // still re-runs on any change to `room_areas`, including changes on other floors.
    val _sql: String = "SELECT * FROM room_areas WHERE floorId = ? ORDER BY orderIndex ASC"
    return createFlow(__db, false, arrayOf("room_areas")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // floorId fills the single placeholder. SQL parameters are numbered from 1.
        _stmt.bindText(_argIndex, floorId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFloorId: Int = getColumnIndexOrThrow(_stmt, "floorId")
        val _columnIndexOfFloorCode: Int = getColumnIndexOrThrow(_stmt, "floorCode")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfColorHex: Int = getColumnIndexOrThrow(_stmt, "colorHex")
        val _columnIndexOfWidthMeters: Int = getColumnIndexOrThrow(_stmt, "widthMeters")
        val _columnIndexOfLengthMeters: Int = getColumnIndexOrThrow(_stmt, "lengthMeters")
        val _columnIndexOfPosX: Int = getColumnIndexOrThrow(_stmt, "posX")
        val _columnIndexOfPosY: Int = getColumnIndexOrThrow(_stmt, "posY")
        val _columnIndexOfCanvasWidth: Int = getColumnIndexOrThrow(_stmt, "canvasWidth")
        val _columnIndexOfCanvasHeight: Int = getColumnIndexOrThrow(_stmt, "canvasHeight")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _result: MutableList<RoomEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RoomEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpFloorId: String
          _tmpFloorId = _stmt.getText(_columnIndexOfFloorId)
          val _tmpFloorCode: String
          _tmpFloorCode = _stmt.getText(_columnIndexOfFloorCode)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpColorHex: Long
          _tmpColorHex = _stmt.getLong(_columnIndexOfColorHex)
          val _tmpWidthMeters: Float
          _tmpWidthMeters = _stmt.getDouble(_columnIndexOfWidthMeters).toFloat()
          val _tmpLengthMeters: Float
          _tmpLengthMeters = _stmt.getDouble(_columnIndexOfLengthMeters).toFloat()
          val _tmpPosX: Float
          _tmpPosX = _stmt.getDouble(_columnIndexOfPosX).toFloat()
          val _tmpPosY: Float
          _tmpPosY = _stmt.getDouble(_columnIndexOfPosY).toFloat()
          val _tmpCanvasWidth: Float
          _tmpCanvasWidth = _stmt.getDouble(_columnIndexOfCanvasWidth).toFloat()
          val _tmpCanvasHeight: Float
          _tmpCanvasHeight = _stmt.getDouble(_columnIndexOfCanvasHeight).toFloat()
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          _item =
              RoomEntity(_tmpId,_tmpFloorId,_tmpFloorCode,_tmpName,_tmpDescription,_tmpColorHex,_tmpWidthMeters,_tmpLengthMeters,_tmpPosX,_tmpPosY,_tmpCanvasWidth,_tmpCanvasHeight,_tmpOrderIndex)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads the table once instead of watching it, and returns the rows as they are at the time of
   * the call.
   */
  public override suspend fun getAllRooms(): List<RoomEntity> {
    val _sql: String = "SELECT * FROM room_areas ORDER BY orderIndex ASC"
    // Runs on a read-only connection without a transaction, unlike the writes, which pass false
    // and true.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFloorId: Int = getColumnIndexOrThrow(_stmt, "floorId")
        val _columnIndexOfFloorCode: Int = getColumnIndexOrThrow(_stmt, "floorCode")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfColorHex: Int = getColumnIndexOrThrow(_stmt, "colorHex")
        val _columnIndexOfWidthMeters: Int = getColumnIndexOrThrow(_stmt, "widthMeters")
        val _columnIndexOfLengthMeters: Int = getColumnIndexOrThrow(_stmt, "lengthMeters")
        val _columnIndexOfPosX: Int = getColumnIndexOrThrow(_stmt, "posX")
        val _columnIndexOfPosY: Int = getColumnIndexOrThrow(_stmt, "posY")
        val _columnIndexOfCanvasWidth: Int = getColumnIndexOrThrow(_stmt, "canvasWidth")
        val _columnIndexOfCanvasHeight: Int = getColumnIndexOrThrow(_stmt, "canvasHeight")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _result: MutableList<RoomEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RoomEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpFloorId: String
          _tmpFloorId = _stmt.getText(_columnIndexOfFloorId)
          val _tmpFloorCode: String
          _tmpFloorCode = _stmt.getText(_columnIndexOfFloorCode)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpColorHex: Long
          _tmpColorHex = _stmt.getLong(_columnIndexOfColorHex)
          val _tmpWidthMeters: Float
          _tmpWidthMeters = _stmt.getDouble(_columnIndexOfWidthMeters).toFloat()
          val _tmpLengthMeters: Float
          _tmpLengthMeters = _stmt.getDouble(_columnIndexOfLengthMeters).toFloat()
          val _tmpPosX: Float
          _tmpPosX = _stmt.getDouble(_columnIndexOfPosX).toFloat()
          val _tmpPosY: Float
          _tmpPosY = _stmt.getDouble(_columnIndexOfPosY).toFloat()
          val _tmpCanvasWidth: Float
          _tmpCanvasWidth = _stmt.getDouble(_columnIndexOfCanvasWidth).toFloat()
          val _tmpCanvasHeight: Float
          _tmpCanvasHeight = _stmt.getDouble(_columnIndexOfCanvasHeight).toFloat()
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          _item =
              RoomEntity(_tmpId,_tmpFloorId,_tmpFloorCode,_tmpName,_tmpDescription,_tmpColorHex,_tmpWidthMeters,_tmpLengthMeters,_tmpPosX,_tmpPosY,_tmpCanvasWidth,_tmpCanvasHeight,_tmpOrderIndex)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting an id that has no row removes nothing and raises no error.
   */
  public override suspend fun deleteRoomById(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM room_areas WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      // One step is enough to run the DELETE, because the statement returns no rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list, because no column of `room_areas` goes through a type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
