/*
 * Implements BankLogDao through Room's runtime helpers, running SQLite statements by hand. The
 * insert adapter turns each BankLogEntity into an INSERT OR REPLACE with six bound parameters. The
 * flow query reads every row back into entities, newest timestamp first. Both paths share the one
 * RoomDatabase passed to the constructor.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.dalvaria.pos.data.local.entities.BankLogEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class BankLogDao_Impl(
  __db: RoomDatabase,
) : BankLogDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfBankLogEntity: EntityInsertAdapter<BankLogEntity>
  init {
    this.__db = __db
    // Parameter positions 1–6 follow the column list in the SQL text, so adding or reordering a
    // column means changing the query and bind() together.
    this.__insertAdapterOfBankLogEntity = object : EntityInsertAdapter<BankLogEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `bank_logs` (`id`,`timestamp`,`counterparty`,`amount`,`purpose`,`isMatched`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BankLogEntity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.timestamp)
        statement.bindText(3, entity.counterparty)
        statement.bindDouble(4, entity.amount)
        statement.bindText(5, entity.purpose)
        // SQLite has no boolean type, so isMatched is stored as 1 for true and 0 for false.
        val _tmp: Int = if (entity.isMatched) 1 else 0
        statement.bindLong(6, _tmp.toLong())
      }
    }
  }

  /**
   * Runs on a writable connection inside a transaction: read-only is false and in-transaction is
   * true.
   */
  public override suspend fun insertBankLog(log: BankLogEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfBankLogEntity.insert(_connection, log)
  }

  public override fun getAllBankLogs(): Flow<List<BankLogEntity>> {
    val _sql: String = "SELECT * FROM bank_logs ORDER BY timestamp DESC"
    // The flow runs the block again and emits a fresh list whenever a write invalidates bank_logs.
    // The first argument keeps the read outside a transaction.
    return createFlow(__db, false, arrayOf("bank_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name, so a missing column throws instead of reading the wrong
        // field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfCounterparty: Int = getColumnIndexOrThrow(_stmt, "counterparty")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfPurpose: Int = getColumnIndexOrThrow(_stmt, "purpose")
        val _columnIndexOfIsMatched: Int = getColumnIndexOrThrow(_stmt, "isMatched")
        val _result: MutableList<BankLogEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BankLogEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpCounterparty: String
          _tmpCounterparty = _stmt.getText(_columnIndexOfCounterparty)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpPurpose: String
          _tmpPurpose = _stmt.getText(_columnIndexOfPurpose)
          val _tmpIsMatched: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsMatched).toInt()
          // Any nonzero stored value reads as true, e.g. a stored 1 or 2 both give isMatched =
          // true.
          _tmpIsMatched = _tmp != 0
          _item = BankLogEntity(_tmpId,_tmpTimestamp,_tmpCounterparty,_tmpAmount,_tmpPurpose,_tmpIsMatched)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed in finally, so it is freed even when a lookup or a read throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
