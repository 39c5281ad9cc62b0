/*
 * Runs the open-order DAO against a RoomDatabase. Each query opens a connection through
 * performSuspending, prepares its SQL, binds the table number and maps rows into OpenOrderEntity,
 * closing the statement afterwards. Reads pass (true, false) for read-only and in-transaction, and
 * writes pass (false, true). The two insert adapters built in init handle upsert and enqueue. The
 * combined methods run the interface's default bodies inside performInTransactionSuspending, so
 * the row change and the outbox insert share one transaction.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.dalvaria.pos.data.local.entities.OpenOrderEntity
import com.dalvaria.pos.data.local.entities.SyncOutboxEntity
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
public class OpenOrderDao_Impl(
  __db: RoomDatabase,
) : OpenOrderDao {
  private val __db: RoomDatabase

  /**
   * Backs upsert, which the interface declares with OnConflictStrategy.REPLACE.
   */
  private val __insertAdapterOfOpenOrderEntity: EntityInsertAdapter<OpenOrderEntity>

  /**
   * Backs enqueue; insertAndReturnId yields the new outbox row id.
   */
  private val __insertAdapterOfSyncOutboxEntity: EntityInsertAdapter<SyncOutboxEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfOpenOrderEntity = OpenOrderInsertAdapter()
    this.__insertAdapterOfSyncOutboxEntity = SyncOutboxInsertAdapter()
  }

  /**
   * Runs as a write in its own transaction; when called from upsertAndEnqueue, the outer
   * transaction covers it.
   */
  public override suspend fun upsert(entity: OpenOrderEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfOpenOrderEntity.insert(_connection, entity)
  }

  /**
   * Returns the row id of the inserted outbox event.
   */
  public override suspend fun enqueue(event: SyncOutboxEntity): Long = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfSyncOutboxEntity.insertAndReturnId(_connection, event)
  }

  /**
   * super@OpenOrderDao_Impl runs the interface's default body, so upsert and enqueue execute
   * inside this transaction; if enqueue throws, the upsert is rolled back too.
   */
  public override suspend fun upsertAndEnqueue(entity: OpenOrderEntity, event: SyncOutboxEntity?):
      Unit = performInTransactionSuspending(__db) {
    super@OpenOrderDao_Impl.upsertAndEnqueue(entity, event)
  }

  public override suspend fun deleteAndEnqueue(tableNumber: Int, event: SyncOutboxEntity?): Unit =
      performInTransactionSuspending(__db) {
    // The same pattern for delete: a null event deletes the row without adding an outbox entry.
    super@OpenOrderDao_Impl.deleteAndEnqueue(tableNumber, event)
  }

  public override suspend fun getAll(): List<OpenOrderEntity> {
    val _sql: String = "SELECT * FROM open_orders ORDER BY tableNumber ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once per query; a missing column throws before
        // any row is read.
        val _columnIndexOfTableNumber: Int = getColumnIndexOrThrow(_stmt, "tableNumber")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _columnIndexOfOriginDeviceId: Int = getColumnIndexOrThrow(_stmt, "originDeviceId")
        val _result: MutableList<OpenOrderEntity> = mutableListOf()
        // Each step() moves to the next row, and rows arrive sorted by tableNumber in ascending
        // order.
        while (_stmt.step()) {
          val _item: OpenOrderEntity
          val _tmpTableNumber: Int
          // The integer column is read as a 64-bit value and narrowed to Int.
          _tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpRevision: Long
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision)
          val _tmpOriginDeviceId: String
          _tmpOriginDeviceId = _stmt.getText(_columnIndexOfOriginDeviceId)
          _item =
              OpenOrderEntity(_tmpTableNumber,_tmpOrderId,_tmpPayloadJson,_tmpUpdatedAt,_tmpRevision,_tmpOriginDeviceId)
          _result.add(_item)
        }
        _result
      } finally {
        // Closes the statement even when reading throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun `get`(tableNumber: Int): OpenOrderEntity? {
    val _sql: String = "SELECT * FROM open_orders WHERE tableNumber = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // SQLite binding indexes start at 1.
        _stmt.bindLong(_argIndex, tableNumber.toLong())
        val _columnIndexOfTableNumber: Int = getColumnIndexOrThrow(_stmt, "tableNumber")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _columnIndexOfOriginDeviceId: Int = getColumnIndexOrThrow(_stmt, "originDeviceId")
        val _result: OpenOrderEntity?
        if (_stmt.step()) {
          val _tmpTableNumber: Int
          _tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpRevision: Long
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision)
          val _tmpOriginDeviceId: String
          _tmpOriginDeviceId = _stmt.getText(_columnIndexOfOriginDeviceId)
          _result =
              OpenOrderEntity(_tmpTableNumber,_tmpOrderId,_tmpPayloadJson,_tmpUpdatedAt,_tmpRevision,_tmpOriginDeviceId)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(tableNumber: Int) {
    val _sql: String = "DELETE FROM open_orders WHERE tableNumber = ?"
    // A table number without a row deletes nothing and does not fail.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, tableNumber.toLong())
        // A single step executes the DELETE.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list: OpenOrderEntity's columns are read directly as Long and String, with
     * no converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
