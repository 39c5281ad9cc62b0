/*
 * Stores floors in the `floors` table of a RoomDatabase and reads them back as FloorEntity
 * objects. Writes go through two statement adapters held as fields, an insert that replaces on
 * conflict and an update keyed by id, each run by performSuspending inside a write transaction.
 * Both reads use the same query sorted by orderIndex and map columns by name. One returns a Flow
 * that re-runs whenever `floors` changes, the other a one-shot list. Every prepared statement is
 * closed in a finally block, so a read or delete that throws still releases it.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.dalvaria.pos.data.local.entities.FloorEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:no-multi-spaces")
public class FloorDao_Impl(
  private val db: RoomDatabase,
) : FloorDao {
  /**
   * With OR REPLACE, a row that breaks a uniqueness constraint is deleted and the new row is
   * written in its place, so inserting an existing floor overwrites it instead of failing.
   */
  private val insertAdapter: EntityInsertAdapter<FloorEntity> = object : EntityInsertAdapter<FloorEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `floors` (`id`,`name`,`shortCode`,`iconName`,`orderIndex`) VALUES (?,?,?,?,?)"

    // Parameter positions 1 to 5 follow the column list in createQuery, and orderIndex is widened
    // from Int to Long for binding.
    protected override fun bind(statement: SQLiteStatement, entity: FloorEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.name)
      statement.bindText(3, entity.shortCode)
      statement.bindText(4, entity.iconName)
      statement.bindLong(5, entity.orderIndex.toLong())
    }
  }

  /**
   * OR ABORT makes a constraint violation throw and undo this statement. An entity whose id
   * matches no row changes nothing and raises no error.
   */
  private val updateAdapter: EntityDeleteOrUpdateAdapter<FloorEntity> = object : EntityDeleteOrUpdateAdapter<FloorEntity>() {
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `floors` SET `id` = ?,`name` = ?,`shortCode` = ?,`iconName` = ?,`orderIndex` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: FloorEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.name)
      statement.bindText(3, entity.shortCode)
      statement.bindText(4, entity.iconName)
      statement.bindLong(5, entity.orderIndex.toLong())
      // The sixth parameter reuses the entity's id for the WHERE clause, so the row is chosen by
      // that id and `id` is set to the same value.
      statement.bindText(6, entity.id)
    }
  }

  /**
   * The whole list is written in one transaction, so if any row throws, the rows of this call
   * already written are rolled back. An empty list writes nothing.
   */
  public override suspend fun insertFloors(floors: List<FloorEntity>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapter.insert(_connection, floors)
  }

  public override suspend fun insertFloor(floor: FloorEntity): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapter.insert(_connection, floor)
  }

  /**
   * handle counts the affected rows, but the count is dropped here, so a caller cannot tell
   * whether a row was found.
   */
  public override suspend fun updateFloor(floor: FloorEntity): Unit = performSuspending(db, false, true) { _connection ->
    updateAdapter.handle(_connection, floor)
  }

  public override fun getAllFloorsFlow(): Flow<List<FloorEntity>> {
    val _sql: String = "SELECT * FROM floors ORDER BY orderIndex ASC"
    // createFlow runs the block for the first emission and again each time Room reports a change
    // to `floors`.
    return createFlow(db, false, arrayOf("floors")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name in the SELECT * result, so a missing column throws here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfShortCode: Int = getColumnIndexOrThrow(_stmt, "shortCode")
        val _columnIndexOfIconName: Int = getColumnIndexOrThrow(_stmt, "iconName")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _result: MutableList<FloorEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FloorEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpShortCode: String
          _tmpShortCode = _stmt.getText(_columnIndexOfShortCode)
          val _tmpIconName: String
          _tmpIconName = _stmt.getText(_columnIndexOfIconName)
          val _tmpOrderIndex: Int
          // The value is read as a 64-bit integer and narrowed to Int for FloorEntity. An empty
          // table skips the loop and yields an empty list.
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          _item = FloorEntity(_tmpId,_tmpName,_tmpShortCode,_tmpIconName,_tmpOrderIndex)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllFloors(): List<FloorEntity> {
    val _sql: String = "SELECT * FROM floors ORDER BY orderIndex ASC"
    // Opens a read-only connection without a transaction for this single SELECT.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfShortCode: Int = getColumnIndexOrThrow(_stmt, "shortCode")
        val _columnIndexOfIconName: Int = getColumnIndexOrThrow(_stmt, "iconName")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _result: MutableList<FloorEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FloorEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpShortCode: String
          _tmpShortCode = _stmt.getText(_columnIndexOfShortCode)
          val _tmpIconName: String
          _tmpIconName = _stmt.getText(_columnIndexOfIconName)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          _item = FloorEntity(_tmpId,_tmpName,_tmpShortCode,_tmpIconName,_tmpOrderIndex)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * An id that is not present deletes nothing and does not throw.
   */
  public override suspend fun deleteFloorById(id: String): Unit {
    val _sql: String = "DELETE FROM floors WHERE id = ?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Every column maps straight to text or an integer, so no type converters are listed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
