/*
 * Implements TseReceiptDao on a RoomDatabase by preparing SQLite statements directly. One insert
 * adapter, built once in init, holds the INSERT OR REPLACE text and binds the thirteen entity
 * fields by position; insertReceipt runs it as a suspending write in a transaction. Both reads
 * prepare a SELECT *, resolve each column index by name and copy rows into TseReceiptEntity in
 * constructor order, closing the statement in finally. getAllReceiptsFlow re-runs its query
 * whenever tse_receipts is invalidated, while getReceiptById runs once and returns the first match
 * or null.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.dalvaria.pos.data.local.entities.TseReceiptEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Keeps the database handle for every call; each method obtains a connection from it per call
 * rather than holding one open.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class TseReceiptDao_Impl(
  __db: RoomDatabase,
) : TseReceiptDao {
  private val __db: RoomDatabase

  /**
   * The adapter is built once and reused by every insertReceipt call, so its SQL column list and
   * its bind order must stay in step.
   */
  private val __insertAdapterOfTseReceiptEntity: EntityInsertAdapter<TseReceiptEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfTseReceiptEntity = object : EntityInsertAdapter<TseReceiptEntity>() {
      // OR REPLACE deletes any row that conflicts on a unique or primary key and inserts this one
      // in its place.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `tse_receipts` (`id`,`transactionNumber`,`clientId`,`tseSerialNumber`,`processData`,`signatureCounter`,`startTime`,`finishTime`,`signatureValue`,`qrCodeString`,`totalAmount`,`tableNumber`,`waiterName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Bind positions are 1-based and follow the column list in the SQL; for example, position 11
      // is totalAmount, bound as a double.
      protected override fun bind(statement: SQLiteStatement, entity: TseReceiptEntity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.transactionNumber)
        statement.bindText(3, entity.clientId)
        statement.bindText(4, entity.tseSerialNumber)
        statement.bindText(5, entity.processData)
        statement.bindLong(6, entity.signatureCounter)
        statement.bindLong(7, entity.startTime)
        statement.bindLong(8, entity.finishTime)
        statement.bindText(9, entity.signatureValue)
        statement.bindText(10, entity.qrCodeString)
        statement.bindDouble(11, entity.totalAmount)
        // The entity holds tableNumber as an Int, but SQLite integers are bound as 64-bit, so it
        // widens here and is narrowed with toInt() when read back.
        statement.bindLong(12, entity.tableNumber.toLong())
        statement.bindText(13, entity.waiterName)
      }
    }
  }

  /**
   * The flags mean not read-only and inside a transaction, so the insert commits or rolls back as
   * one unit.
   */
  public override suspend fun insertReceipt(receipt: TseReceiptEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTseReceiptEntity.insert(_connection, receipt)
  }

  public override fun getAllReceiptsFlow(): Flow<List<TseReceiptEntity>> {
    val _sql: String = "SELECT * FROM tse_receipts ORDER BY finishTime DESC"
    // The query runs outside a transaction; the array names the table whose changes re-run the
    // block, so each insert into tse_receipts emits a new full list.
    return createFlow(__db, false, arrayOf("tse_receipts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even if a column lookup or row read throws.
      try {
        // Indices are resolved by name once, before stepping; a missing column throws here, and
        // the loop then reads each row by position.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTransactionNumber: Int = getColumnIndexOrThrow(_stmt, "transactionNumber")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfTseSerialNumber: Int = getColumnIndexOrThrow(_stmt, "tseSerialNumber")
        val _columnIndexOfProcessData: Int = getColumnIndexOrThrow(_stmt, "processData")
        val _columnIndexOfSignatureCounter: Int = getColumnIndexOrThrow(_stmt, "signatureCounter")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfFinishTime: Int = getColumnIndexOrThrow(_stmt, "finishTime")
        val _columnIndexOfSignatureValue: Int = getColumnIndexOrThrow(_stmt, "signatureValue")
        val _columnIndexOfQrCodeString: Int = getColumnIndexOrThrow(_stmt, "qrCodeString")
        val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _columnIndexOfTableNumber: Int = getColumnIndexOrThrow(_stmt, "tableNumber")
        val _columnIndexOfWaiterName: Int = getColumnIndexOrThrow(_stmt, "waiterName")
        val _result: MutableList<TseReceiptEntity> = mutableListOf()
        // step() moves one row forward per call and returns false past the last row, so an empty
        // table yields an empty list.
        while (_stmt.step()) {
          val _item: TseReceiptEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTransactionNumber: Long
          _tmpTransactionNumber = _stmt.getLong(_columnIndexOfTransactionNumber)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpTseSerialNumber: String
          _tmpTseSerialNumber = _stmt.getText(_columnIndexOfTseSerialNumber)
          val _tmpProcessData: String
          _tmpProcessData = _stmt.getText(_columnIndexOfProcessData)
          val _tmpSignatureCounter: Long
          _tmpSignatureCounter = _stmt.getLong(_columnIndexOfSignatureCounter)
          val _tmpStartTime: Long
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime)
          val _tmpFinishTime: Long
          _tmpFinishTime = _stmt.getLong(_columnIndexOfFinishTime)
          val _tmpSignatureValue: String
          _tmpSignatureValue = _stmt.getText(_columnIndexOfSignatureValue)
          val _tmpQrCodeString: String
          _tmpQrCodeString = _stmt.getText(_columnIndexOfQrCodeString)
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_columnIndexOfTotalAmount)
          val _tmpTableNumber: Int
          // Reads the stored 64-bit integer and narrows it to the entity's Int.
          _tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
          val _tmpWaiterName: String
          _tmpWaiterName = _stmt.getText(_columnIndexOfWaiterName)
          // Arguments must follow TseReceiptEntity's constructor order; the list keeps the query's
          // finishTime-descending order.
          _item = TseReceiptEntity(_tmpId,_tmpTransactionNumber,_tmpClientId,_tmpTseSerialNumber,_tmpProcessData,_tmpSignatureCounter,_tmpStartTime,_tmpFinishTime,_tmpSignatureValue,_tmpQrCodeString,_tmpTotalAmount,_tmpTableNumber,_tmpWaiterName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getReceiptById(id: String): TseReceiptEntity? {
    val _sql: String = "SELECT * FROM tse_receipts WHERE id = ?"
    // The flags mean read-only and no transaction, since this is one SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds the id to the single placeholder, which is at index 1.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTransactionNumber: Int = getColumnIndexOrThrow(_stmt, "transactionNumber")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfTseSerialNumber: Int = getColumnIndexOrThrow(_stmt, "tseSerialNumber")
        val _columnIndexOfProcessData: Int = getColumnIndexOrThrow(_stmt, "processData")
        val _columnIndexOfSignatureCounter: Int = getColumnIndexOrThrow(_stmt, "signatureCounter")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfFinishTime: Int = getColumnIndexOrThrow(_stmt, "finishTime")
        val _columnIndexOfSignatureValue: Int = getColumnIndexOrThrow(_stmt, "signatureValue")
        val _columnIndexOfQrCodeString: Int = getColumnIndexOrThrow(_stmt, "qrCodeString")
        val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _columnIndexOfTableNumber: Int = getColumnIndexOrThrow(_stmt, "tableNumber")
        val _columnIndexOfWaiterName: Int = getColumnIndexOrThrow(_stmt, "waiterName")
        val _result: TseReceiptEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTransactionNumber: Long
          _tmpTransactionNumber = _stmt.getLong(_columnIndexOfTransactionNumber)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpTseSerialNumber: String
          _tmpTseSerialNumber = _stmt.getText(_columnIndexOfTseSerialNumber)
          val _tmpProcessData: String
          _tmpProcessData = _stmt.getText(_columnIndexOfProcessData)
          val _tmpSignatureCounter: Long
          _tmpSignatureCounter = _stmt.getLong(_columnIndexOfSignatureCounter)
          val _tmpStartTime: Long
          _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime)
          val _tmpFinishTime: Long
          _tmpFinishTime = _stmt.getLong(_columnIndexOfFinishTime)
          val _tmpSignatureValue: String
          _tmpSignatureValue = _stmt.getText(_columnIndexOfSignatureValue)
          val _tmpQrCodeString: String
          _tmpQrCodeString = _stmt.getText(_columnIndexOfQrCodeString)
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_columnIndexOfTotalAmount)
          val _tmpTableNumber: Int
          _tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
          val _tmpWaiterName: String
          _tmpWaiterName = _stmt.getText(_columnIndexOfWaiterName)
          _result = TseReceiptEntity(_tmpId,_tmpTransactionNumber,_tmpClientId,_tmpTseSerialNumber,_tmpProcessData,_tmpSignatureCounter,_tmpStartTime,_tmpFinishTime,_tmpSignatureValue,_tmpQrCodeString,_tmpTotalAmount,_tmpTableNumber,_tmpWaiterName)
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
   * getRequiredConverters returns an empty list because every field binds directly as text,
   * integer or double, so no type converters are needed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
