/*
 * Maps rows of the restaurant_tables SQLite table to and from TableEntity objects through Room's
 * connection API. Writes go through performSuspending on a writable connection inside a
 * transaction. Full-row writes use two reusable adapters: a replacing insert and an update keyed
 * by id. Partial writes use small hand-bound UPDATE and DELETE statements that touch only a few
 * columns. Reads come in two forms: suspend functions that run once on a read-only connection, and
 * Flows built with createFlow that re-run their SELECT whenever Room sees restaurant_tables
 * change, so writes made here make the open Flows emit a fresh list. Every read resolves the 22
 * column indexes by name and copies each row into a TableEntity, converting between Kotlin
 * Int/Float and SQLite INTEGER/REAL.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.dalvaria.pos.data.local.entities.TableEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * The suppressions only silence warnings about unchecked casts, deprecated APIs and redundant
 * variance projections in this class; they change no behaviour.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class TableDao_Impl(
  __db: RoomDatabase,
) : TableDao {
  /**
   * The database whose connections every query and write method borrows; it is assigned once in
   * init and never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Holds the INSERT OR REPLACE text and the binding of all 22 columns, so single and batch
   * inserts share one statement shape.
   */
  private val __insertAdapterOfTableEntity: EntityInsertAdapter<TableEntity>

  /**
   * Holds the full-row UPDATE, which writes every column of an entity into the row whose id equals
   * entity.id.
   */
  private val __updateAdapterOfTableEntity: EntityDeleteOrUpdateAdapter<TableEntity>
  /**
   * Both adapters are built here, inside construction, so no method can reach them before they are
   * assigned.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfTableEntity = object : EntityInsertAdapter<TableEntity>() {
      // OR REPLACE means that when a new row collides with an existing one on a uniqueness
      // constraint, the old row is deleted and this one is stored, so re-inserting a known entity
      // overwrites it instead of failing. The order of the column list fixes the placeholder
      // positions 1 to 22 used in bind below.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `restaurant_tables` (`id`,`number`,`name`,`floorId`,`floorCode`,`floorName`,`roomId`,`roomName`,`area`,`seats`,`posX`,`posY`,`width`,`height`,`shape`,`status`,`currentOrderId`,`guestCount`,`activeWaiterName`,`seatLabelsJson`,`qrCodeId`,`rotationDegrees`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds positions 1 to 22 in the same order as the column list in the query; adding a column
      // means extending both the list and this method with the next free index.
      protected override fun bind(statement: SQLiteStatement, entity: TableEntity) {
        // Every text field except currentOrderId is bound with bindText and no null check, because
        // those entity fields are non-nullable Strings.
        statement.bindText(1, entity.id)
        // Int fields are widened to Long because SQLite integers are bound as 64-bit values; 12
        // becomes 12L with no loss.
        statement.bindLong(2, entity.number.toLong())
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.floorId)
        statement.bindText(5, entity.floorCode)
        statement.bindText(6, entity.floorName)
        statement.bindText(7, entity.roomId)
        statement.bindText(8, entity.roomName)
        statement.bindText(9, entity.area)
        statement.bindLong(10, entity.seats.toLong())
        // Floats are widened to Double for binding; the widening is exact, so 0.1f is stored as
        // 0.10000000149011612 and becomes 0.1f again after toFloat() in the queries.
        statement.bindDouble(11, entity.posX.toDouble())
        statement.bindDouble(12, entity.posY.toDouble())
        statement.bindDouble(13, entity.width.toDouble())
        statement.bindDouble(14, entity.height.toDouble())
        statement.bindText(15, entity.shape)
        statement.bindText(16, entity.status)
        // currentOrderId is the only nullable field written; copying it into a local lets the null
        // check smart-cast it, and a null is stored as SQL NULL instead of text.
        val _tmpCurrentOrderId: String? = entity.currentOrderId
        if (_tmpCurrentOrderId == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpCurrentOrderId)
        }
        // guestCount is widened to Long the same way as number and seats.
        statement.bindLong(18, entity.guestCount.toLong())
        statement.bindText(19, entity.activeWaiterName)
        statement.bindText(20, entity.seatLabelsJson)
        statement.bindText(21, entity.qrCodeId)
        // rotationDegrees gets the same exact Float-to-Double widening as the position and size
        // fields.
        statement.bindDouble(22, entity.rotationDegrees.toDouble())
      }
    }
    // This adapter is separate from the insert adapter because it needs a 23rd placeholder for the
    // WHERE clause and different conflict handling.
    this.__updateAdapterOfTableEntity = object : EntityDeleteOrUpdateAdapter<TableEntity>() {
      // OR ABORT makes a constraint violation cancel this statement and raise an error instead of
      // replacing rows. The id is set from position 1 and matched at position 23. Both positions
      // take the same value, so the key itself never changes. An entity whose id matches no row
      // updates nothing.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `restaurant_tables` SET `id` = ?,`number` = ?,`name` = ?,`floorId` = ?,`floorCode` = ?,`floorName` = ?,`roomId` = ?,`roomName` = ?,`area` = ?,`seats` = ?,`posX` = ?,`posY` = ?,`width` = ?,`height` = ?,`shape` = ?,`status` = ?,`currentOrderId` = ?,`guestCount` = ?,`activeWaiterName` = ?,`seatLabelsJson` = ?,`qrCodeId` = ?,`rotationDegrees` = ? WHERE `id` = ?"

      // Positions 1 to 22 mirror the insert binding exactly, so a column added to one adapter must
      // be added to the other.
      protected override fun bind(statement: SQLiteStatement, entity: TableEntity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.number.toLong())
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.floorId)
        statement.bindText(5, entity.floorCode)
        statement.bindText(6, entity.floorName)
        statement.bindText(7, entity.roomId)
        statement.bindText(8, entity.roomName)
        statement.bindText(9, entity.area)
        statement.bindLong(10, entity.seats.toLong())
        statement.bindDouble(11, entity.posX.toDouble())
        statement.bindDouble(12, entity.posY.toDouble())
        statement.bindDouble(13, entity.width.toDouble())
        statement.bindDouble(14, entity.height.toDouble())
        statement.bindText(15, entity.shape)
        statement.bindText(16, entity.status)
        val _tmpCurrentOrderId: String? = entity.currentOrderId
        if (_tmpCurrentOrderId == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpCurrentOrderId)
        }
        statement.bindLong(18, entity.guestCount.toLong())
        statement.bindText(19, entity.activeWaiterName)
        statement.bindText(20, entity.seatLabelsJson)
        statement.bindText(21, entity.qrCodeId)
        statement.bindDouble(22, entity.rotationDegrees.toDouble())
        // Position 23 is the WHERE argument that picks the row to overwrite; it binds the same id
        // as position 1.
        statement.bindText(23, entity.id)
      }
    }
  }

  /**
   * Inserts every entity in one transaction. If any row fails, the exception leaves
   * performSuspending and the transaction is rolled back, so no partial batch is stored. An empty
   * list stores nothing. The arguments false, true ask for a writable connection and a
   * transaction.
   */
  public override suspend fun insertTables(tables: List<TableEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTableEntity.insert(_connection, tables)
  }

  /**
   * The same replacing insert for a single entity, wrapped in its own write transaction.
   */
  public override suspend fun insertTable(table: TableEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTableEntity.insert(_connection, table)
  }

  /**
   * Runs the full-row update; the count of changed rows that handle reports is discarded, so an id
   * with no row passes without any signal to the caller.
   */
  public override suspend fun updateTable(table: TableEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfTableEntity.handle(_connection, table)
  }

  /**
   * Emits every table as a list sorted by number; rows with equal numbers come in no defined
   * order. createFlow re-runs the block whenever Room's invalidation tracking reports a write to
   * restaurant_tables, including writes made by this class. The false argument runs each query
   * without a transaction.
   */
  public override fun getAllTablesFlow(): Flow<List<TableEntity>> {
    val _sql: String = "SELECT * FROM restaurant_tables ORDER BY number ASC"
    // The array lists the tables whose changes trigger a re-run; only restaurant_tables is read,
    // so it is the only entry.
    return createFlow(__db, false, arrayOf("restaurant_tables")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name rather than by fixed position because SELECT * returns them in
        // table order. A missing column throws here instead of letting a wrong field be read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfFloorId: Int = getColumnIndexOrThrow(_stmt, "floorId")
        val _columnIndexOfFloorCode: Int = getColumnIndexOrThrow(_stmt, "floorCode")
        val _columnIndexOfFloorName: Int = getColumnIndexOrThrow(_stmt, "floorName")
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfRoomName: Int = getColumnIndexOrThrow(_stmt, "roomName")
        val _columnIndexOfArea: Int = getColumnIndexOrThrow(_stmt, "area")
        val _columnIndexOfSeats: Int = getColumnIndexOrThrow(_stmt, "seats")
        val _columnIndexOfPosX: Int = getColumnIndexOrThrow(_stmt, "posX")
        val _columnIndexOfPosY: Int = getColumnIndexOrThrow(_stmt, "posY")
        val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfShape: Int = getColumnIndexOrThrow(_stmt, "shape")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCurrentOrderId: Int = getColumnIndexOrThrow(_stmt, "currentOrderId")
        val _columnIndexOfGuestCount: Int = getColumnIndexOrThrow(_stmt, "guestCount")
        val _columnIndexOfActiveWaiterName: Int = getColumnIndexOrThrow(_stmt, "activeWaiterName")
        val _columnIndexOfSeatLabelsJson: Int = getColumnIndexOrThrow(_stmt, "seatLabelsJson")
        val _columnIndexOfQrCodeId: Int = getColumnIndexOrThrow(_stmt, "qrCodeId")
        val _columnIndexOfRotationDegrees: Int = getColumnIndexOrThrow(_stmt, "rotationDegrees")
        // An empty table yields an empty list, never null.
        val _result: MutableList<TableEntity> = mutableListOf()
        // step() advances one row per call and returns false after the last row, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: TableEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpNumber: Int
          // Stored integers are read as Long and narrowed; toInt() keeps the low 32 bits, so
          // values written from Int fields by the adapters come back unchanged.
          _tmpNumber = _stmt.getLong(_columnIndexOfNumber).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpFloorId: String
          _tmpFloorId = _stmt.getText(_columnIndexOfFloorId)
          val _tmpFloorCode: String
          _tmpFloorCode = _stmt.getText(_columnIndexOfFloorCode)
          val _tmpFloorName: String
          _tmpFloorName = _stmt.getText(_columnIndexOfFloorName)
          val _tmpRoomId: String
          _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
          val _tmpRoomName: String
          _tmpRoomName = _stmt.getText(_columnIndexOfRoomName)
          val _tmpArea: String
          _tmpArea = _stmt.getText(_columnIndexOfArea)
          val _tmpSeats: Int
          _tmpSeats = _stmt.getLong(_columnIndexOfSeats).toInt()
          val _tmpPosX: Float
          // Narrowing back to Float restores exactly the value the adapters wrote, because the
          // stored Double came from a Float.
          _tmpPosX = _stmt.getDouble(_columnIndexOfPosX).toFloat()
          val _tmpPosY: Float
          _tmpPosY = _stmt.getDouble(_columnIndexOfPosY).toFloat()
          val _tmpWidth: Float
          _tmpWidth = _stmt.getDouble(_columnIndexOfWidth).toFloat()
          val _tmpHeight: Float
          _tmpHeight = _stmt.getDouble(_columnIndexOfHeight).toFloat()
          val _tmpShape: String
          _tmpShape = _stmt.getText(_columnIndexOfShape)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCurrentOrderId: String?
          if (_stmt.isNull(_columnIndexOfCurrentOrderId)) {
            _tmpCurrentOrderId = null
          } else {
            _tmpCurrentOrderId = _stmt.getText(_columnIndexOfCurrentOrderId)
          }
          val _tmpGuestCount: Int
          _tmpGuestCount = _stmt.getLong(_columnIndexOfGuestCount).toInt()
          val _tmpActiveWaiterName: String
          _tmpActiveWaiterName = _stmt.getText(_columnIndexOfActiveWaiterName)
          val _tmpSeatLabelsJson: String
          _tmpSeatLabelsJson = _stmt.getText(_columnIndexOfSeatLabelsJson)
          val _tmpQrCodeId: String
          _tmpQrCodeId = _stmt.getText(_columnIndexOfQrCodeId)
          val _tmpRotationDegrees: Float
          _tmpRotationDegrees = _stmt.getDouble(_columnIndexOfRotationDegrees).toFloat()
          // The constructor arguments are positional and follow TableEntity's parameter order;
          // reordering the entity's parameters means reordering this call.
          _item = TableEntity(_tmpId,_tmpNumber,_tmpName,_tmpFloorId,_tmpFloorCode,_tmpFloorName,_tmpRoomId,_tmpRoomName,_tmpArea,_tmpSeats,_tmpPosX,_tmpPosY,_tmpWidth,_tmpHeight,_tmpShape,_tmpStatus,_tmpCurrentOrderId,_tmpGuestCount,_tmpActiveWaiterName,_tmpSeatLabelsJson,_tmpQrCodeId,_tmpRotationDegrees)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement whether the loop finishes or throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the same list as getAllTablesFlow, limited to one roomId. It re-emits on any change to
   * restaurant_tables, even for rows in other rooms, because invalidation is tracked per table,
   * not per row. A roomId with no tables emits an empty list.
   */
  public override fun getTablesByRoomFlow(roomId: String): Flow<List<TableEntity>> {
    val _sql: String = "SELECT * FROM restaurant_tables WHERE roomId = ? ORDER BY number ASC"
    return createFlow(__db, false, arrayOf("restaurant_tables")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single placeholder is bound on every run, because the statement is prepared fresh
        // each time the Flow re-queries.
        _stmt.bindText(_argIndex, roomId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfFloorId: Int = getColumnIndexOrThrow(_stmt, "floorId")
        val _columnIndexOfFloorCode: Int = getColumnIndexOrThrow(_stmt, "floorCode")
        val _columnIndexOfFloorName: Int = getColumnIndexOrThrow(_stmt, "floorName")
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfRoomName: Int = getColumnIndexOrThrow(_stmt, "roomName")
        val _columnIndexOfArea: Int = getColumnIndexOrThrow(_stmt, "area")
        val _columnIndexOfSeats: Int = getColumnIndexOrThrow(_stmt, "seats")
        val _columnIndexOfPosX: Int = getColumnIndexOrThrow(_stmt, "posX")
        val _columnIndexOfPosY: Int = getColumnIndexOrThrow(_stmt, "posY")
        val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfShape: Int = getColumnIndexOrThrow(_stmt, "shape")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCurrentOrderId: Int = getColumnIndexOrThrow(_stmt, "currentOrderId")
        val _columnIndexOfGuestCount: Int = getColumnIndexOrThrow(_stmt, "guestCount")
        val _columnIndexOfActiveWaiterName: Int = getColumnIndexOrThrow(_stmt, "activeWaiterName")
        val _columnIndexOfSeatLabelsJson: Int = getColumnIndexOrThrow(_stmt, "seatLabelsJson")
        val _columnIndexOfQrCodeId: Int = getColumnIndexOrThrow(_stmt, "qrCodeId")
        val _columnIndexOfRotationDegrees: Int = getColumnIndexOrThrow(_stmt, "rotationDegrees")
        // SQLite has already filtered and sorted the rows, so the loop below only converts them.
        val _result: MutableList<TableEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TableEntity
          val _tmpId: String
          // Every row here carries the bound roomId, yet the columns are still read in full so
          // that each entity mirrors its stored row exactly.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpNumber: Int
          _tmpNumber = _stmt.getLong(_columnIndexOfNumber).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpFloorId: String
          _tmpFloorId = _stmt.getText(_columnIndexOfFloorId)
          val _tmpFloorCode: String
          _tmpFloorCode = _stmt.getText(_columnIndexOfFloorCode)
          val _tmpFloorName: String
          _tmpFloorName = _stmt.getText(_columnIndexOfFloorName)
          val _tmpRoomId: String
          _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
          val _tmpRoomName: String
          _tmpRoomName = _stmt.getText(_columnIndexOfRoomName)
          val _tmpArea: String
          _tmpArea = _stmt.getText(_columnIndexOfArea)
          val _tmpSeats: Int
          _tmpSeats = _stmt.getLong(_columnIndexOfSeats).toInt()
          val _tmpPosX: Float
          _tmpPosX = _stmt.getDouble(_columnIndexOfPosX).toFloat()
          val _tmpPosY: Float
          _tmpPosY = _stmt.getDouble(_columnIndexOfPosY).toFloat()
          val _tmpWidth: Float
          _tmpWidth = _stmt.getDouble(_columnIndexOfWidth).toFloat()
          val _tmpHeight: Float
          _tmpHeight = _stmt.getDouble(_columnIndexOfHeight).toFloat()
          val _tmpShape: String
          _tmpShape = _stmt.getText(_columnIndexOfShape)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCurrentOrderId: String?
          if (_stmt.isNull(_columnIndexOfCurrentOrderId)) {
            _tmpCurrentOrderId = null
          } else {
            _tmpCurrentOrderId = _stmt.getText(_columnIndexOfCurrentOrderId)
          }
          val _tmpGuestCount: Int
          _tmpGuestCount = _stmt.getLong(_columnIndexOfGuestCount).toInt()
          val _tmpActiveWaiterName: String
          _tmpActiveWaiterName = _stmt.getText(_columnIndexOfActiveWaiterName)
          val _tmpSeatLabelsJson: String
          _tmpSeatLabelsJson = _stmt.getText(_columnIndexOfSeatLabelsJson)
          val _tmpQrCodeId: String
          _tmpQrCodeId = _stmt.getText(_columnIndexOfQrCodeId)
          val _tmpRotationDegrees: Float
          _tmpRotationDegrees = _stmt.getDouble(_columnIndexOfRotationDegrees).toFloat()
          _item = TableEntity(_tmpId,_tmpNumber,_tmpName,_tmpFloorId,_tmpFloorCode,_tmpFloorName,_tmpRoomId,_tmpRoomName,_tmpArea,_tmpSeats,_tmpPosX,_tmpPosY,_tmpWidth,_tmpHeight,_tmpShape,_tmpStatus,_tmpCurrentOrderId,_tmpGuestCount,_tmpActiveWaiterName,_tmpSeatLabelsJson,_tmpQrCodeId,_tmpRotationDegrees)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of all tables sorted by number. The arguments true, false ask for a read-only
   * connection with no transaction, so the result is a snapshot that does not follow later writes.
   */
  public override suspend fun getAllTables(): List<TableEntity> {
    val _sql: String = "SELECT * FROM restaurant_tables ORDER BY number ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfFloorId: Int = getColumnIndexOrThrow(_stmt, "floorId")
        val _columnIndexOfFloorCode: Int = getColumnIndexOrThrow(_stmt, "floorCode")
        val _columnIndexOfFloorName: Int = getColumnIndexOrThrow(_stmt, "floorName")
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfRoomName: Int = getColumnIndexOrThrow(_stmt, "roomName")
        val _columnIndexOfArea: Int = getColumnIndexOrThrow(_stmt, "area")
        val _columnIndexOfSeats: Int = getColumnIndexOrThrow(_stmt, "seats")
        val _columnIndexOfPosX: Int = getColumnIndexOrThrow(_stmt, "posX")
        val _columnIndexOfPosY: Int = getColumnIndexOrThrow(_stmt, "posY")
        val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfShape: Int = getColumnIndexOrThrow(_stmt, "shape")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCurrentOrderId: Int = getColumnIndexOrThrow(_stmt, "currentOrderId")
        val _columnIndexOfGuestCount: Int = getColumnIndexOrThrow(_stmt, "guestCount")
        val _columnIndexOfActiveWaiterName: Int = getColumnIndexOrThrow(_stmt, "activeWaiterName")
        val _columnIndexOfSeatLabelsJson: Int = getColumnIndexOrThrow(_stmt, "seatLabelsJson")
        val _columnIndexOfQrCodeId: Int = getColumnIndexOrThrow(_stmt, "qrCodeId")
        val _columnIndexOfRotationDegrees: Int = getColumnIndexOrThrow(_stmt, "rotationDegrees")
        // An empty table gives an empty list here as well.
        val _result: MutableList<TableEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TableEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpNumber: Int
          _tmpNumber = _stmt.getLong(_columnIndexOfNumber).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpFloorId: String
          _tmpFloorId = _stmt.getText(_columnIndexOfFloorId)
          val _tmpFloorCode: String
          _tmpFloorCode = _stmt.getText(_columnIndexOfFloorCode)
          val _tmpFloorName: String
          _tmpFloorName = _stmt.getText(_columnIndexOfFloorName)
          val _tmpRoomId: String
          _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
          val _tmpRoomName: String
          _tmpRoomName = _stmt.getText(_columnIndexOfRoomName)
          val _tmpArea: String
          _tmpArea = _stmt.getText(_columnIndexOfArea)
          val _tmpSeats: Int
          _tmpSeats = _stmt.getLong(_columnIndexOfSeats).toInt()
          val _tmpPosX: Float
          _tmpPosX = _stmt.getDouble(_columnIndexOfPosX).toFloat()
          val _tmpPosY: Float
          _tmpPosY = _stmt.getDouble(_columnIndexOfPosY).toFloat()
          val _tmpWidth: Float
          _tmpWidth = _stmt.getDouble(_columnIndexOfWidth).toFloat()
          val _tmpHeight: Float
          _tmpHeight = _stmt.getDouble(_columnIndexOfHeight).toFloat()
          val _tmpShape: String
          _tmpShape = _stmt.getText(_columnIndexOfShape)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCurrentOrderId: String?
          if (_stmt.isNull(_columnIndexOfCurrentOrderId)) {
            _tmpCurrentOrderId = null
          } else {
            _tmpCurrentOrderId = _stmt.getText(_columnIndexOfCurrentOrderId)
          }
          val _tmpGuestCount: Int
          _tmpGuestCount = _stmt.getLong(_columnIndexOfGuestCount).toInt()
          val _tmpActiveWaiterName: String
          _tmpActiveWaiterName = _stmt.getText(_columnIndexOfActiveWaiterName)
          val _tmpSeatLabelsJson: String
          _tmpSeatLabelsJson = _stmt.getText(_columnIndexOfSeatLabelsJson)
          val _tmpQrCodeId: String
          _tmpQrCodeId = _stmt.getText(_columnIndexOfQrCodeId)
          val _tmpRotationDegrees: Float
          _tmpRotationDegrees = _stmt.getDouble(_columnIndexOfRotationDegrees).toFloat()
          _item = TableEntity(_tmpId,_tmpNumber,_tmpName,_tmpFloorId,_tmpFloorCode,_tmpFloorName,_tmpRoomId,_tmpRoomName,_tmpArea,_tmpSeats,_tmpPosX,_tmpPosY,_tmpWidth,_tmpHeight,_tmpShape,_tmpStatus,_tmpCurrentOrderId,_tmpGuestCount,_tmpActiveWaiterName,_tmpSeatLabelsJson,_tmpQrCodeId,_tmpRotationDegrees)
          _result.add(_item)
        }
        // The mutable list is handed back through the List return type, so callers see it as
        // read-only.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one table by id; when no row matches, the first step() returns false and the method
   * returns null.
   */
  public override suspend fun getTableById(id: String): TableEntity? {
    val _sql: String = "SELECT * FROM restaurant_tables WHERE id = ?"
    // A single SELECT needs no atomicity with other statements, so it runs read-only and outside a
    // transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfFloorId: Int = getColumnIndexOrThrow(_stmt, "floorId")
        val _columnIndexOfFloorCode: Int = getColumnIndexOrThrow(_stmt, "floorCode")
        val _columnIndexOfFloorName: Int = getColumnIndexOrThrow(_stmt, "floorName")
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfRoomName: Int = getColumnIndexOrThrow(_stmt, "roomName")
        val _columnIndexOfArea: Int = getColumnIndexOrThrow(_stmt, "area")
        val _columnIndexOfSeats: Int = getColumnIndexOrThrow(_stmt, "seats")
        val _columnIndexOfPosX: Int = getColumnIndexOrThrow(_stmt, "posX")
        val _columnIndexOfPosY: Int = getColumnIndexOrThrow(_stmt, "posY")
        val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfShape: Int = getColumnIndexOrThrow(_stmt, "shape")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCurrentOrderId: Int = getColumnIndexOrThrow(_stmt, "currentOrderId")
        val _columnIndexOfGuestCount: Int = getColumnIndexOrThrow(_stmt, "guestCount")
        val _columnIndexOfActiveWaiterName: Int = getColumnIndexOrThrow(_stmt, "activeWaiterName")
        val _columnIndexOfSeatLabelsJson: Int = getColumnIndexOrThrow(_stmt, "seatLabelsJson")
        val _columnIndexOfQrCodeId: Int = getColumnIndexOrThrow(_stmt, "qrCodeId")
        val _columnIndexOfRotationDegrees: Int = getColumnIndexOrThrow(_stmt, "rotationDegrees")
        // Declared without a value so that each branch below must assign it exactly once.
        val _result: TableEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpNumber: Int
          _tmpNumber = _stmt.getLong(_columnIndexOfNumber).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpFloorId: String
          _tmpFloorId = _stmt.getText(_columnIndexOfFloorId)
          val _tmpFloorCode: String
          _tmpFloorCode = _stmt.getText(_columnIndexOfFloorCode)
          val _tmpFloorName: String
          _tmpFloorName = _stmt.getText(_columnIndexOfFloorName)
          val _tmpRoomId: String
          _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
          val _tmpRoomName: String
          _tmpRoomName = _stmt.getText(_columnIndexOfRoomName)
          val _tmpArea: String
          _tmpArea = _stmt.getText(_columnIndexOfArea)
          val _tmpSeats: Int
          _tmpSeats = _stmt.getLong(_columnIndexOfSeats).toInt()
          val _tmpPosX: Float
          _tmpPosX = _stmt.getDouble(_columnIndexOfPosX).toFloat()
          val _tmpPosY: Float
          _tmpPosY = _stmt.getDouble(_columnIndexOfPosY).toFloat()
          val _tmpWidth: Float
          _tmpWidth = _stmt.getDouble(_columnIndexOfWidth).toFloat()
          val _tmpHeight: Float
          _tmpHeight = _stmt.getDouble(_columnIndexOfHeight).toFloat()
          val _tmpShape: String
          _tmpShape = _stmt.getText(_columnIndexOfShape)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCurrentOrderId: String?
          if (_stmt.isNull(_columnIndexOfCurrentOrderId)) {
            _tmpCurrentOrderId = null
          } else {
            _tmpCurrentOrderId = _stmt.getText(_columnIndexOfCurrentOrderId)
          }
          val _tmpGuestCount: Int
          _tmpGuestCount = _stmt.getLong(_columnIndexOfGuestCount).toInt()
          val _tmpActiveWaiterName: String
          _tmpActiveWaiterName = _stmt.getText(_columnIndexOfActiveWaiterName)
          val _tmpSeatLabelsJson: String
          _tmpSeatLabelsJson = _stmt.getText(_columnIndexOfSeatLabelsJson)
          val _tmpQrCodeId: String
          _tmpQrCodeId = _stmt.getText(_columnIndexOfQrCodeId)
          val _tmpRotationDegrees: Float
          _tmpRotationDegrees = _stmt.getDouble(_columnIndexOfRotationDegrees).toFloat()
          _result = TableEntity(_tmpId,_tmpNumber,_tmpName,_tmpFloorId,_tmpFloorCode,_tmpFloorName,_tmpRoomId,_tmpRoomName,_tmpArea,_tmpSeats,_tmpPosX,_tmpPosY,_tmpWidth,_tmpHeight,_tmpShape,_tmpStatus,_tmpCurrentOrderId,_tmpGuestCount,_tmpActiveWaiterName,_tmpSeatLabelsJson,_tmpQrCodeId,_tmpRotationDegrees)
        } else {
          _result = null
        }
        // The value leaves the block only after the finally clause has closed the statement.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up a table by number. The query has no ORDER BY, so when several rows share a number,
   * the one returned is whichever row SQLite yields first. No match gives null.
   */
  public override suspend fun getTableByNumber(number: Int): TableEntity? {
    val _sql: String = "SELECT * FROM restaurant_tables WHERE number = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // number is bound as a 64-bit integer, the same way the adapters store it.
        _stmt.bindLong(_argIndex, number.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNumber: Int = getColumnIndexOrThrow(_stmt, "number")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfFloorId: Int = getColumnIndexOrThrow(_stmt, "floorId")
        val _columnIndexOfFloorCode: Int = getColumnIndexOrThrow(_stmt, "floorCode")
        val _columnIndexOfFloorName: Int = getColumnIndexOrThrow(_stmt, "floorName")
        val _columnIndexOfRoomId: Int = getColumnIndexOrThrow(_stmt, "roomId")
        val _columnIndexOfRoomName: Int = getColumnIndexOrThrow(_stmt, "roomName")
        val _columnIndexOfArea: Int = getColumnIndexOrThrow(_stmt, "area")
        val _columnIndexOfSeats: Int = getColumnIndexOrThrow(_stmt, "seats")
        val _columnIndexOfPosX: Int = getColumnIndexOrThrow(_stmt, "posX")
        val _columnIndexOfPosY: Int = getColumnIndexOrThrow(_stmt, "posY")
        val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfShape: Int = getColumnIndexOrThrow(_stmt, "shape")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCurrentOrderId: Int = getColumnIndexOrThrow(_stmt, "currentOrderId")
        val _columnIndexOfGuestCount: Int = getColumnIndexOrThrow(_stmt, "guestCount")
        val _columnIndexOfActiveWaiterName: Int = getColumnIndexOrThrow(_stmt, "activeWaiterName")
        val _columnIndexOfSeatLabelsJson: Int = getColumnIndexOrThrow(_stmt, "seatLabelsJson")
        val _columnIndexOfQrCodeId: Int = getColumnIndexOrThrow(_stmt, "qrCodeId")
        val _columnIndexOfRotationDegrees: Int = getColumnIndexOrThrow(_stmt, "rotationDegrees")
        val _result: TableEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpNumber: Int
          _tmpNumber = _stmt.getLong(_columnIndexOfNumber).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpFloorId: String
          _tmpFloorId = _stmt.getText(_columnIndexOfFloorId)
          val _tmpFloorCode: String
          _tmpFloorCode = _stmt.getText(_columnIndexOfFloorCode)
          val _tmpFloorName: String
          _tmpFloorName = _stmt.getText(_columnIndexOfFloorName)
          val _tmpRoomId: String
          _tmpRoomId = _stmt.getText(_columnIndexOfRoomId)
          val _tmpRoomName: String
          _tmpRoomName = _stmt.getText(_columnIndexOfRoomName)
          val _tmpArea: String
          _tmpArea = _stmt.getText(_columnIndexOfArea)
          val _tmpSeats: Int
          _tmpSeats = _stmt.getLong(_columnIndexOfSeats).toInt()
          val _tmpPosX: Float
          _tmpPosX = _stmt.getDouble(_columnIndexOfPosX).toFloat()
          val _tmpPosY: Float
          _tmpPosY = _stmt.getDouble(_columnIndexOfPosY).toFloat()
          val _tmpWidth: Float
          _tmpWidth = _stmt.getDouble(_columnIndexOfWidth).toFloat()
          val _tmpHeight: Float
          _tmpHeight = _stmt.getDouble(_columnIndexOfHeight).toFloat()
          val _tmpShape: String
          _tmpShape = _stmt.getText(_columnIndexOfShape)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCurrentOrderId: String?
          if (_stmt.isNull(_columnIndexOfCurrentOrderId)) {
            _tmpCurrentOrderId = null
          } else {
            _tmpCurrentOrderId = _stmt.getText(_columnIndexOfCurrentOrderId)
          }
          val _tmpGuestCount: Int
          _tmpGuestCount = _stmt.getLong(_columnIndexOfGuestCount).toInt()
          val _tmpActiveWaiterName: String
          _tmpActiveWaiterName = _stmt.getText(_columnIndexOfActiveWaiterName)
          val _tmpSeatLabelsJson: String
          _tmpSeatLabelsJson = _stmt.getText(_columnIndexOfSeatLabelsJson)
          val _tmpQrCodeId: String
          _tmpQrCodeId = _stmt.getText(_columnIndexOfQrCodeId)
          val _tmpRotationDegrees: Float
          _tmpRotationDegrees = _stmt.getDouble(_columnIndexOfRotationDegrees).toFloat()
          _result = TableEntity(_tmpId,_tmpNumber,_tmpName,_tmpFloorId,_tmpFloorCode,_tmpFloorName,_tmpRoomId,_tmpRoomName,_tmpArea,_tmpSeats,_tmpPosX,_tmpPosY,_tmpWidth,_tmpHeight,_tmpShape,_tmpStatus,_tmpCurrentOrderId,_tmpGuestCount,_tmpActiveWaiterName,_tmpSeatLabelsJson,_tmpQrCodeId,_tmpRotationDegrees)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Moves a table by rewriting only posX and posY, leaving the other 20 columns untouched; an
   * unknown id changes no row and raises no error.
   */
  public override suspend fun updateTablePosition(
    id: String,
    posX: Float,
    posY: Float,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE restaurant_tables SET posX = ?, posY = ? WHERE id = ?"
    // use closes the statement after step(), even if binding or execution throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // Placeholders are 1-based and bound in the order they appear in the SQL: posX, posY, then
      // id.
      _stmt.bindDouble(_argIndex, posX.toDouble())
      // The index variable is set to each literal position in turn, so the values 1, 2, 3 must
      // stay aligned with the placeholders in the SQL text.
      _argIndex = 2
      _stmt.bindDouble(_argIndex, posY.toDouble())
      _argIndex = 3
      _stmt.bindText(_argIndex, id)
      // One step() runs the UPDATE; its boolean result is ignored because an UPDATE produces no
      // result rows.
      _stmt.step()
    }
  }

  /**
   * Changes only the seat count of the row with this id, inside a write transaction; all other
   * columns keep their values.
   */
  public override suspend fun updateTableSeats(id: String, seats: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE restaurant_tables SET seats = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // The count is widened to Long like every other integer this class writes.
      _stmt.bindLong(_argIndex, seats.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * Unlike the other partial updates, this one matches by number, not id, so every row carrying
   * that number gets the new status and guest count. currentOrderId and activeWaiterName are left
   * as they were.
   */
  public override suspend fun updateTableStatus(
    number: Int,
    status: String,
    guestCount: Int,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE restaurant_tables SET status = ?, guestCount = ? WHERE number = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      _stmt.bindLong(_argIndex, guestCount.toLong())
      _argIndex = 3
      // number is the third placeholder, after status and guestCount, matching the order in the
      // SQL.
      _stmt.bindLong(_argIndex, number.toLong())
      _stmt.step()
    }
  }

  /**
   * Replaces the stored seat-label text as a whole; the string is written as given, with no
   * parsing or checking here.
   */
  public override suspend fun updateTableSeatLabels(id: String, labelsJson: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE restaurant_tables SET seatLabelsJson = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, labelsJson)
      _argIndex = 2
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * Deletes the row with this id; an id with no row deletes nothing and raises no error. Open
   * Flows from this class then re-emit a list without the deleted row.
   */
  public override suspend fun deleteTableById(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM restaurant_tables WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      // A single step() executes the DELETE; nothing is read back.
      _stmt.step()
    }
  }

  /**
   * Exposes the type converters that this DAO needs.
   */
  public companion object {
    /**
     * The list is empty because every column maps directly to text, integer or real values with no
     * custom conversion.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
