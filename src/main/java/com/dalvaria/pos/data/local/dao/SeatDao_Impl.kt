/*
 * Stores and reads rows of table_seats for Room, mapping each SeatEntity to eight columns and
 * back. Writes are suspending calls run through performSuspending inside a transaction. They use
 * one insert adapter and one update adapter, both built once in init and reused on every call.
 * Reads return Flows from createFlow that watch table_seats, so any write to that table makes the
 * query run again and emit a fresh list. Booleans are stored as 1 or 0 and the position offsets as
 * doubles, and the read paths undo both conversions.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.dalvaria.pos.data.local.entities.SeatEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
public class SeatDao_Impl(
  __db: RoomDatabase,
) : SeatDao {
  /**
   * The database every operation runs against, set once in init before any adapter is used.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfSeatEntity: EntityInsertAdapter<SeatEntity>

  private val __updateAdapterOfSeatEntity: EntityDeleteOrUpdateAdapter<SeatEntity>
  init {
    this.__db = __db
    // Built once and reused by insertSeat and insertSeats, so the SQL text is written in one place
    // for both.
    this.__insertAdapterOfSeatEntity = object : EntityInsertAdapter<SeatEntity>() {
      // OR REPLACE means a seat that clashes with an existing row on a unique or primary key
      // replaces that row instead of making the insert fail.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `table_seats` (`id`,`tableId`,`tableNumber`,`seatNumber`,`guestName`,`isOccupied`,`posXOffset`,`posYOffset`) VALUES (?,?,?,?,?,?,?,?)"

      // Bind indices must follow the column order in createQuery, from 1 for id to 8 for
      // posYOffset.
      protected override fun bind(statement: SQLiteStatement, entity: SeatEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.tableId)
        statement.bindLong(3, entity.tableNumber.toLong())
        statement.bindLong(4, entity.seatNumber.toLong())
        statement.bindText(5, entity.guestName)
        // isOccupied is stored as 1 for true and 0 for false; the read paths turn any nonzero
        // value back into true.
        val _tmp: Int = if (entity.isOccupied) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        // The Float offsets are widened to double for storage and narrowed back when read. Every
        // Float is exactly representable as a Double, so the value round-trips unchanged.
        statement.bindDouble(7, entity.posXOffset.toDouble())
        statement.bindDouble(8, entity.posYOffset.toDouble())
      }
    }
    this.__updateAdapterOfSeatEntity = object : EntityDeleteOrUpdateAdapter<SeatEntity>() {
      // OR ABORT fails the statement on a constraint violation. A seat whose id has no row matches
      // nothing, so nothing changes.
      protected override fun createQuery(): String = "UPDATE OR ABORT `table_seats` SET `id` = ?,`tableId` = ?,`tableNumber` = ?,`seatNumber` = ?,`guestName` = ?,`isOccupied` = ?,`posXOffset` = ?,`posYOffset` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SeatEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.tableId)
        statement.bindLong(3, entity.tableNumber.toLong())
        statement.bindLong(4, entity.seatNumber.toLong())
        statement.bindText(5, entity.guestName)
        val _tmp: Int = if (entity.isOccupied) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindDouble(7, entity.posXOffset.toDouble())
        statement.bindDouble(8, entity.posYOffset.toDouble())
        // Parameter 9 feeds the WHERE clause, so the row is found by the seat's own id. id is also
        // written in SET with the same value, which leaves it unchanged.
        statement.bindText(9, entity.id)
      }
    }
  }

  /**
   * The whole list is inserted in one transaction (third argument true), so a failure partway
   * through rolls back every row of this call.
   */
  public override suspend fun insertSeats(seats: List<SeatEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfSeatEntity.insert(_connection, seats)
  }

  public override suspend fun insertSeat(seat: SeatEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfSeatEntity.insert(_connection, seat)
  }

  /**
   * handle runs the UPDATE, but its count of changed rows is dropped here, so a missing seat is
   * not reported to the caller.
   */
  public override suspend fun updateSeat(seat: SeatEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfSeatEntity.handle(_connection, seat)
  }

  /**
   * Emits the seats of one table ordered by seatNumber. An unknown tableId yields an empty list,
   * not an error.
   */
  public override fun getSeatsForTableFlow(tableId: String): Flow<List<SeatEntity>> {
    val _sql: String = "SELECT * FROM table_seats WHERE tableId = ? ORDER BY seatNumber ASC"
    // The second argument, false, means the query runs outside a transaction. table_seats is named
    // as the table whose changes run this block again.
    return createFlow(__db, false, arrayOf("table_seats")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, tableId)
        // Columns are found by name because SELECT * fixes no column order; a column missing from
        // the table throws here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTableId: Int = getColumnIndexOrThrow(_stmt, "tableId")
        val _columnIndexOfTableNumber: Int = getColumnIndexOrThrow(_stmt, "tableNumber")
        val _columnIndexOfSeatNumber: Int = getColumnIndexOrThrow(_stmt, "seatNumber")
        val _columnIndexOfGuestName: Int = getColumnIndexOrThrow(_stmt, "guestName")
        val _columnIndexOfIsOccupied: Int = getColumnIndexOrThrow(_stmt, "isOccupied")
        val _columnIndexOfPosXOffset: Int = getColumnIndexOrThrow(_stmt, "posXOffset")
        val _columnIndexOfPosYOffset: Int = getColumnIndexOrThrow(_stmt, "posYOffset")
        val _result: MutableList<SeatEntity> = mutableListOf()
        // step returns false once the rows run out, so an empty result gives an empty list.
        while (_stmt.step()) {
          val _item: SeatEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTableId: String
          _tmpTableId = _stmt.getText(_columnIndexOfTableId)
          val _tmpTableNumber: Int
          _tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
          val _tmpSeatNumber: Int
          _tmpSeatNumber = _stmt.getLong(_columnIndexOfSeatNumber).toInt()
          val _tmpGuestName: String
          _tmpGuestName = _stmt.getText(_columnIndexOfGuestName)
          val _tmpIsOccupied: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOccupied).toInt()
          _tmpIsOccupied = _tmp != 0
          val _tmpPosXOffset: Float
          _tmpPosXOffset = _stmt.getDouble(_columnIndexOfPosXOffset).toFloat()
          val _tmpPosYOffset: Float
          _tmpPosYOffset = _stmt.getDouble(_columnIndexOfPosYOffset).toFloat()
          _item =
              SeatEntity(_tmpId,_tmpTableId,_tmpTableNumber,_tmpSeatNumber,_tmpGuestName,_tmpIsOccupied,_tmpPosXOffset,_tmpPosYOffset)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally frees the statement even when a read or the SeatEntity constructor
        // throws.
        _stmt.close()
      }
    }
  }

  public override fun getAllSeatsFlow(): Flow<List<SeatEntity>> {
    // Sorts by tableNumber first and then seatNumber, so table 2 seat 1 comes after table 1 seat
    // 4.
    val _sql: String = "SELECT * FROM table_seats ORDER BY tableNumber ASC, seatNumber ASC"
    return createFlow(__db, false, arrayOf("table_seats")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTableId: Int = getColumnIndexOrThrow(_stmt, "tableId")
        val _columnIndexOfTableNumber: Int = getColumnIndexOrThrow(_stmt, "tableNumber")
        val _columnIndexOfSeatNumber: Int = getColumnIndexOrThrow(_stmt, "seatNumber")
        val _columnIndexOfGuestName: Int = getColumnIndexOrThrow(_stmt, "guestName")
        val _columnIndexOfIsOccupied: Int = getColumnIndexOrThrow(_stmt, "isOccupied")
        val _columnIndexOfPosXOffset: Int = getColumnIndexOrThrow(_stmt, "posXOffset")
        val _columnIndexOfPosYOffset: Int = getColumnIndexOrThrow(_stmt, "posYOffset")
        val _result: MutableList<SeatEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SeatEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTableId: String
          _tmpTableId = _stmt.getText(_columnIndexOfTableId)
          val _tmpTableNumber: Int
          _tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
          val _tmpSeatNumber: Int
          _tmpSeatNumber = _stmt.getLong(_columnIndexOfSeatNumber).toInt()
          val _tmpGuestName: String
          _tmpGuestName = _stmt.getText(_columnIndexOfGuestName)
          val _tmpIsOccupied: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsOccupied).toInt()
          _tmpIsOccupied = _tmp != 0
          val _tmpPosXOffset: Float
          _tmpPosXOffset = _stmt.getDouble(_columnIndexOfPosXOffset).toFloat()
          val _tmpPosYOffset: Float
          _tmpPosYOffset = _stmt.getDouble(_columnIndexOfPosYOffset).toFloat()
          _item =
              SeatEntity(_tmpId,_tmpTableId,_tmpTableNumber,_tmpSeatNumber,_tmpGuestName,_tmpIsOccupied,_tmpPosXOffset,_tmpPosYOffset)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A seatId with no matching row deletes nothing and raises no error.
   */
  public override suspend fun deleteSeatById(seatId: String): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM table_seats WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, seatId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes every seat whose tableId matches, in one statement inside a transaction.
   */
  public override suspend fun deleteSeatsForTable(tableId: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM table_seats WHERE tableId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, tableId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column here is a String, Int, Boolean or Float that is
     * bound and read directly.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
