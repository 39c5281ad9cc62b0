/*
 * Room implementation of the sync outbox: suspending calls that add change entries, read the
 * oldest ones, count them, and remove or mark groups of them by seq. enqueue uses an insert
 * adapter built once in init. peek and count run read-only without a transaction, while enqueue,
 * ack and markFailed run as transactional writes. ack and markFailed build their SQL on each call
 * with one placeholder per seq, then bind the values in the same order.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.dalvaria.pos.data.local.entities.SyncOutboxEntity
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName")
public class SyncOutboxDao_Impl(
  __db: RoomDatabase,
) : SyncOutboxDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and used only by enqueue.
   */
  private val __insertAdapterOfSyncOutboxEntity: EntityInsertAdapter<SyncOutboxEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSyncOutboxEntity = object : EntityInsertAdapter<SyncOutboxEntity>() {
      // nullif(?, 0) turns a seq of 0 into NULL, which lets SQLite pick the key for the new row.
      // Any other seq is inserted as given, and OR ABORT fails the insert if it breaks a
      // constraint.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `sync_outbox` (`seq`,`kind`,`entityId`,`revision`,`payloadJson`,`deleted`,`createdAt`,`attempts`,`lastError`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SyncOutboxEntity) {
        statement.bindLong(1, entity.seq)
        statement.bindText(2, entity.kind)
        statement.bindText(3, entity.entityId)
        statement.bindLong(4, entity.revision)
        statement.bindText(5, entity.payloadJson)
        val _tmp: Int = if (entity.deleted) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindLong(7, entity.createdAt)
        statement.bindLong(8, entity.attempts.toLong())
        // lastError is nullable, so a null value is bound as SQL NULL rather than as text.
        val _tmpLastError: String? = entity.lastError
        if (_tmpLastError == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpLastError)
        }
      }
    }
  }

  /**
   * insertAndReturnId returns the row id SQLite gave the new row, for example the key it picked
   * when seq was 0.
   */
  public override suspend fun enqueue(entry: SyncOutboxEntity): Long = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfSyncOutboxEntity.insertAndReturnId(_connection, entry)
  }

  public override suspend fun peek(limit: Int): List<SyncOutboxEntity> {
    val _sql: String = "SELECT * FROM sync_outbox ORDER BY seq ASC LIMIT ?"
    // The arguments true and false ask for a read-only connection with no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // limit is bound as a number. In SQLite a negative LIMIT sets no bound, so every row would
        // be returned.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfSeq: Int = getColumnIndexOrThrow(_stmt, "seq")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entityId")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfAttempts: Int = getColumnIndexOrThrow(_stmt, "attempts")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _result: MutableList<SyncOutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SyncOutboxEntity
          val _tmpSeq: Long
          _tmpSeq = _stmt.getLong(_columnIndexOfSeq)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpEntityId: String
          _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
          val _tmpRevision: Long
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision)
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpAttempts: Int
          _tmpAttempts = _stmt.getLong(_columnIndexOfAttempts).toInt()
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          _item =
              SyncOutboxEntity(_tmpSeq,_tmpKind,_tmpEntityId,_tmpRevision,_tmpPayloadJson,_tmpDeleted,_tmpCreatedAt,_tmpAttempts,_tmpLastError)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM sync_outbox"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) yields one row even on an empty table, so 0 normally comes from that row. The
        // else branch only covers a statement that returns no row.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun ack(seqs: List<Long>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM sync_outbox WHERE seq IN (")
    val _inputSize: Int = seqs.size
    // Adds one ? per seq, so seqs [3, 7] gives IN (?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The SQL is built before a connection is taken. The delete itself runs inside a transaction.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Values are bound from index 1 in list order, one for each placeholder.
        for (_item: Long in seqs) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun markFailed(seqs: List<Long>, error: String) {
    val _stringBuilder: StringBuilder = StringBuilder()
    // attempts is increased inside the SQL, so the old value never has to be read, and the entry
    // stays queued.
    _stringBuilder.append("UPDATE sync_outbox SET attempts = attempts + 1, lastError = ? WHERE seq IN (")
    val _inputSize: Int = seqs.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The error text takes index 1 because its ? comes before the IN list. The seqs start at
        // 2, so [5, 9] binds 5 at index 2 and 9 at index 3.
        _stmt.bindText(_argIndex, error)
        _argIndex = 2
        for (_item: Long in seqs) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every field is bound and read as a plain Long, String, Int or
     * Boolean.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
