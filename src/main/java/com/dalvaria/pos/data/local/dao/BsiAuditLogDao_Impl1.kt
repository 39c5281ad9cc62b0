/*
 * Implements BsiAuditLogDao through Room's runtime helpers, running SQLite statements by hand.
 * Writes go through one insert adapter that binds all 35 columns of a BsiAuditLogEntity, turning
 * nullable fields into SQL NULL and booleans into 0 or 1. Each read prepares its statement, binds
 * any argument and steps through the rows, handing each row to __readBsiAuditLogEntity, which
 * reverses that mapping. Flow-returning queries run again whenever bsi_audit_logs changes. Suspend
 * queries run once on a read-only connection.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.dalvaria.pos.data.local.entities.BsiAuditLogEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class BsiAuditLogDao_Impl(
  __db: RoomDatabase,
) : BsiAuditLogDao {
  /**
   * The database passed to the constructor; every query and insert in this class runs through it.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by both the single insert and the list insert.
   */
  private val __insertAdapterOfBsiAuditLogEntity: EntityInsertAdapter<BsiAuditLogEntity>
  init {
    this.__db = __db
    // The anonymous adapter supplies the SQL and the binding. Room's EntityInsertAdapter prepares
    // the statement and calls bind for each entity passed to insert.
    this.__insertAdapterOfBsiAuditLogEntity = object : EntityInsertAdapter<BsiAuditLogEntity>() {
      // There are thirty-five placeholders, one per listed column, and their order fixes the bind
      // positions used below.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `bsi_audit_logs` (`id`,`logIndex`,`timestamp`,`timestampIso`,`eventType`,`category`,`clientId`,`operatorId`,`tseSerialNumber`,`bsiCertId`,`transactionNumber`,`orderId`,`tableNumber`,`amountTotal`,`vat19`,`vat7`,`paymentMethod`,`printerId`,`printerName`,`printerStation`,`printerConnectionType`,`slipType`,`slipContentSha256`,`slipLengthChars`,`isReprint`,`reprintCount`,`isRerouted`,`intendedPrinterId`,`rawContent`,`contentDigestSha256`,`previousHash`,`currentHash`,`signatureAlgorithm`,`signatureValue`,`isOfflineBuffered`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Each column's place in the SQL list must equal its bind position here, e.g. logIndex is
      // second in the list and is bound at 2. A mismatch would quietly store values in the wrong
      // columns.
      protected override fun bind(statement: SQLiteStatement, entity: BsiAuditLogEntity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.logIndex)
        statement.bindLong(3, entity.timestamp)
        statement.bindText(4, entity.timestampIso)
        statement.bindText(5, entity.eventType)
        statement.bindText(6, entity.category)
        statement.bindText(7, entity.clientId)
        statement.bindText(8, entity.operatorId)
        statement.bindText(9, entity.tseSerialNumber)
        statement.bindText(10, entity.bsiCertId)
        // Each nullable field is checked first: null binds SQL NULL, otherwise the value is bound
        // with its SQLite type. For example, a null transactionNumber binds NULL at 11, while 7L
        // binds 7.
        val _tmpTransactionNumber: Long? = entity.transactionNumber
        if (_tmpTransactionNumber == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpTransactionNumber)
        }
        val _tmpOrderId: String? = entity.orderId
        if (_tmpOrderId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpOrderId)
        }
        // Int values are widened to Long for binding, e.g. table 12 is bound as 12L at position
        // 13.
        val _tmpTableNumber: Int? = entity.tableNumber
        if (_tmpTableNumber == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpTableNumber.toLong())
        }
        // Amounts and VAT values are bound as doubles, and a missing amount stays NULL rather than
        // becoming 0.0.
        val _tmpAmountTotal: Double? = entity.amountTotal
        if (_tmpAmountTotal == null) {
          statement.bindNull(14)
        } else {
          statement.bindDouble(14, _tmpAmountTotal)
        }
        val _tmpVat19: Double? = entity.vat19
        if (_tmpVat19 == null) {
          statement.bindNull(15)
        } else {
          statement.bindDouble(15, _tmpVat19)
        }
        val _tmpVat7: Double? = entity.vat7
        if (_tmpVat7 == null) {
          statement.bindNull(16)
        } else {
          statement.bindDouble(16, _tmpVat7)
        }
        val _tmpPaymentMethod: String? = entity.paymentMethod
        if (_tmpPaymentMethod == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpPaymentMethod)
        }
        val _tmpPrinterId: String? = entity.printerId
        if (_tmpPrinterId == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpPrinterId)
        }
        val _tmpPrinterName: String? = entity.printerName
        if (_tmpPrinterName == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpPrinterName)
        }
        val _tmpPrinterStation: String? = entity.printerStation
        if (_tmpPrinterStation == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpPrinterStation)
        }
        val _tmpPrinterConnectionType: String? = entity.printerConnectionType
        if (_tmpPrinterConnectionType == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpPrinterConnectionType)
        }
        val _tmpSlipType: String? = entity.slipType
        if (_tmpSlipType == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpSlipType)
        }
        val _tmpSlipContentSha256: String? = entity.slipContentSha256
        if (_tmpSlipContentSha256 == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmpSlipContentSha256)
        }
        // slipLengthChars follows the same pattern: null gives NULL, otherwise the Int is widened,
        // e.g. 420 is bound as 420L at position 24.
        val _tmpSlipLengthChars: Int? = entity.slipLengthChars
        if (_tmpSlipLengthChars == null) {
          statement.bindNull(24)
        } else {
          statement.bindLong(24, _tmpSlipLengthChars.toLong())
        }
        // Booleans become integers, so isReprint true stores 1 at position 25 and false stores 0.
        val _tmp: Int = if (entity.isReprint) 1 else 0
        statement.bindLong(25, _tmp.toLong())
        // reprintCount is not nullable, so it is bound as a number with no null check, 0 included.
        statement.bindLong(26, entity.reprintCount.toLong())
        // isRerouted uses the same 1/0 encoding at position 27.
        val _tmp_1: Int = if (entity.isRerouted) 1 else 0
        statement.bindLong(27, _tmp_1.toLong())
        val _tmpIntendedPrinterId: String? = entity.intendedPrinterId
        if (_tmpIntendedPrinterId == null) {
          statement.bindNull(28)
        } else {
          statement.bindText(28, _tmpIntendedPrinterId)
        }
        // The content, digest, hash and signature fields from here through position 34 are not
        // nullable and are bound as text with no null check.
        statement.bindText(29, entity.rawContent)
        statement.bindText(30, entity.contentDigestSha256)
        statement.bindText(31, entity.previousHash)
        statement.bindText(32, entity.currentHash)
        statement.bindText(33, entity.signatureAlgorithm)
        statement.bindText(34, entity.signatureValue)
        // isOfflineBuffered is the last column and is stored as 1 or 0 at position 35.
        val _tmp_2: Int = if (entity.isOfflineBuffered) 1 else 0
        statement.bindLong(35, _tmp_2.toLong())
      }
    }
  }

  /**
   * Runs on a writable connection inside a transaction. A row that clashes on a unique key
   * replaces the stored row instead of being rejected.
   */
  public override suspend fun insertAuditLog(log: BsiAuditLogEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfBsiAuditLogEntity.insert(_connection, log)
  }

  /**
   * The whole list is inserted inside one transaction, so an exception partway through rolls back
   * every row of the call. An empty list writes nothing.
   */
  public override suspend fun insertAuditLogs(logs: List<BsiAuditLogEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBsiAuditLogEntity.insert(_connection, logs)
  }

  public override fun getAllAuditLogsFlow(): Flow<List<BsiAuditLogEntity>> {
    val _sql: String = "SELECT * FROM bsi_audit_logs ORDER BY logIndex ASC"
    // Runs the query again and emits a new list each time a write invalidates bsi_audit_logs. An
    // empty table emits an empty list.
    return createFlow(__db, false, arrayOf("bsi_audit_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even if a column lookup or a read throws. Every
      // query below repeats this pattern.
      try {
        val _result: MutableList<BsiAuditLogEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__readBsiAuditLogEntity(_stmt))
        }
        // _result is the value of the lambda, so this list is what the flow emits.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllAuditLogsOrderedAsc(): List<BsiAuditLogEntity> {
    val _sql: String = "SELECT * FROM bsi_audit_logs ORDER BY logIndex ASC"
    // A one-shot read on a read-only connection with no transaction. It returns the same rows that
    // getAllAuditLogsFlow would show at the moment of the call.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<BsiAuditLogEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__readBsiAuditLogEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This override declares no default for limit, but callers still get the interface's default of
   * 100.
   */
  public override suspend fun getRecentAuditLogs(limit: Int): List<BsiAuditLogEntity> {
    val _sql: String = "SELECT * FROM bsi_audit_logs ORDER BY logIndex DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The limit is bound as a parameter, e.g. limit 5 returns the five rows with the highest
        // logIndex, in descending order.
        _stmt.bindLong(1, limit.toLong())
        val _result: MutableList<BsiAuditLogEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__readBsiAuditLogEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getTransactionAuditLogsFlow(): Flow<List<BsiAuditLogEntity>> {
    val _sql: String =
        "SELECT * FROM bsi_audit_logs WHERE eventType = 'TRANSACTION' ORDER BY logIndex ASC"
    // The filter runs in SQL, so only TRANSACTION rows are read and mapped. The flow still
    // re-emits after any write to the table, even one that adds a different event type.
    return createFlow(__db, false, arrayOf("bsi_audit_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<BsiAuditLogEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__readBsiAuditLogEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A live stream of one category's entries in ascending logIndex order.
   */
  public override fun getAuditLogsByCategoryFlow(category: String): Flow<List<BsiAuditLogEntity>> {
    val _sql: String = "SELECT * FROM bsi_audit_logs WHERE category = ? ORDER BY logIndex ASC"
    return createFlow(__db, false, arrayOf("bsi_audit_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The category is bound as a parameter rather than spliced into the SQL, so quotes in it
        // are matched as plain text.
        _stmt.bindText(1, category)
        val _result: MutableList<BsiAuditLogEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__readBsiAuditLogEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getPrinterAuditLogsFlow(): Flow<List<BsiAuditLogEntity>> {
    val _sql: String =
        "SELECT * FROM bsi_audit_logs WHERE eventType = 'PRINT_SLIP' ORDER BY logIndex ASC"
    // Same shape as the transaction flow, but filtered to PRINT_SLIP rows.
    return createFlow(__db, false, arrayOf("bsi_audit_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<BsiAuditLogEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__readBsiAuditLogEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLastAuditLog(): BsiAuditLogEntity? {
    val _sql: String = "SELECT * FROM bsi_audit_logs ORDER BY logIndex DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: BsiAuditLogEntity?
        if (_stmt.step()) {
          _result = __readBsiAuditLogEntity(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAuditLogCount(): Long {
    val _sql: String = "SELECT COUNT(*) FROM bsi_audit_logs"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Long
        // COUNT(*) returns one row even for an empty table, so the 0L branch only covers a
        // statement that yields no row at all.
        if (_stmt.step()) {
          // Column 0 is the only column in the COUNT(*) result.
          _result = _stmt.getLong(0)
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot read of every entry carrying the given transaction number, lowest logIndex first.
   */
  public override suspend fun getLogsForTransaction(txNumber: Long): List<BsiAuditLogEntity> {
    val _sql: String =
        "SELECT * FROM bsi_audit_logs WHERE transactionNumber = ? ORDER BY logIndex ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Rows with a NULL transactionNumber never equal the bound value, so they are left out.
        _stmt.bindLong(1, txNumber)
        val _result: MutableList<BsiAuditLogEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__readBsiAuditLogEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLogsForOrder(orderId: String): List<BsiAuditLogEntity> {
    val _sql: String = "SELECT * FROM bsi_audit_logs WHERE orderId = ? ORDER BY logIndex ASC"
    // A read-only, one-shot query; an orderId that no row carries gives an empty list.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Matches orderId as exact text, and rows whose orderId is NULL are never returned.
        _stmt.bindText(1, orderId)
        val _result: MutableList<BsiAuditLogEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__readBsiAuditLogEntity(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  // Builds one entity from the statement's current row.
  private fun __readBsiAuditLogEntity(_stmt: SQLiteStatement): BsiAuditLogEntity {
    // Indexes are found by name on each call. The helper therefore works for any SELECT * on this
    // table whatever the column order, and a missing column throws instead of being misread.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfLogIndex: Int = getColumnIndexOrThrow(_stmt, "logIndex")
    val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
    val _columnIndexOfTimestampIso: Int = getColumnIndexOrThrow(_stmt, "timestampIso")
    val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "eventType")
    val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
    val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
    val _columnIndexOfOperatorId: Int = getColumnIndexOrThrow(_stmt, "operatorId")
    val _columnIndexOfTseSerialNumber: Int = getColumnIndexOrThrow(_stmt, "tseSerialNumber")
    val _columnIndexOfBsiCertId: Int = getColumnIndexOrThrow(_stmt, "bsiCertId")
    val _columnIndexOfTransactionNumber: Int = getColumnIndexOrThrow(_stmt, "transactionNumber")
    val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
    val _columnIndexOfTableNumber: Int = getColumnIndexOrThrow(_stmt, "tableNumber")
    val _columnIndexOfAmountTotal: Int = getColumnIndexOrThrow(_stmt, "amountTotal")
    val _columnIndexOfVat19: Int = getColumnIndexOrThrow(_stmt, "vat19")
    val _columnIndexOfVat7: Int = getColumnIndexOrThrow(_stmt, "vat7")
    val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
    val _columnIndexOfPrinterId: Int = getColumnIndexOrThrow(_stmt, "printerId")
    val _columnIndexOfPrinterName: Int = getColumnIndexOrThrow(_stmt, "printerName")
    val _columnIndexOfPrinterStation: Int = getColumnIndexOrThrow(_stmt, "printerStation")
    val _columnIndexOfPrinterConnectionType: Int = getColumnIndexOrThrow(_stmt, "printerConnectionType")
    val _columnIndexOfSlipType: Int = getColumnIndexOrThrow(_stmt, "slipType")
    val _columnIndexOfSlipContentSha256: Int = getColumnIndexOrThrow(_stmt, "slipContentSha256")
    val _columnIndexOfSlipLengthChars: Int = getColumnIndexOrThrow(_stmt, "slipLengthChars")
    val _columnIndexOfIsReprint: Int = getColumnIndexOrThrow(_stmt, "isReprint")
    val _columnIndexOfReprintCount: Int = getColumnIndexOrThrow(_stmt, "reprintCount")
    val _columnIndexOfIsRerouted: Int = getColumnIndexOrThrow(_stmt, "isRerouted")
    val _columnIndexOfIntendedPrinterId: Int = getColumnIndexOrThrow(_stmt, "intendedPrinterId")
    val _columnIndexOfRawContent: Int = getColumnIndexOrThrow(_stmt, "rawContent")
    val _columnIndexOfContentDigestSha256: Int = getColumnIndexOrThrow(_stmt, "contentDigestSha256")
    val _columnIndexOfPreviousHash: Int = getColumnIndexOrThrow(_stmt, "previousHash")
    val _columnIndexOfCurrentHash: Int = getColumnIndexOrThrow(_stmt, "currentHash")
    val _columnIndexOfSignatureAlgorithm: Int = getColumnIndexOrThrow(_stmt, "signatureAlgorithm")
    val _columnIndexOfSignatureValue: Int = getColumnIndexOrThrow(_stmt, "signatureValue")
    val _columnIndexOfIsOfflineBuffered: Int = getColumnIndexOrThrow(_stmt, "isOfflineBuffered")
    // Arguments are passed by position, so their order must match the BsiAuditLogEntity
    // constructor. Nullable columns are checked with isNull first and map to null. Boolean columns
    // read any nonzero integer as true, e.g. a stored 1 gives isReprint = true.
    return BsiAuditLogEntity(
        _stmt.getText(_columnIndexOfId),
        _stmt.getLong(_columnIndexOfLogIndex),
        _stmt.getLong(_columnIndexOfTimestamp),
        _stmt.getText(_columnIndexOfTimestampIso),
        _stmt.getText(_columnIndexOfEventType),
        _stmt.getText(_columnIndexOfCategory),
        _stmt.getText(_columnIndexOfClientId),
        _stmt.getText(_columnIndexOfOperatorId),
        _stmt.getText(_columnIndexOfTseSerialNumber),
        _stmt.getText(_columnIndexOfBsiCertId),
        if (_stmt.isNull(_columnIndexOfTransactionNumber)) null else _stmt.getLong(_columnIndexOfTransactionNumber),
        if (_stmt.isNull(_columnIndexOfOrderId)) null else _stmt.getText(_columnIndexOfOrderId),
        if (_stmt.isNull(_columnIndexOfTableNumber)) null else _stmt.getLong(_columnIndexOfTableNumber).toInt(),
        if (_stmt.isNull(_columnIndexOfAmountTotal)) null else _stmt.getDouble(_columnIndexOfAmountTotal),
        if (_stmt.isNull(_columnIndexOfVat19)) null else _stmt.getDouble(_columnIndexOfVat19),
        if (_stmt.isNull(_columnIndexOfVat7)) null else _stmt.getDouble(_columnIndexOfVat7),
        if (_stmt.isNull(_columnIndexOfPaymentMethod)) null else _stmt.getText(_columnIndexOfPaymentMethod),
        if (_stmt.isNull(_columnIndexOfPrinterId)) null else _stmt.getText(_columnIndexOfPrinterId),
        if (_stmt.isNull(_columnIndexOfPrinterName)) null else _stmt.getText(_columnIndexOfPrinterName),
        if (_stmt.isNull(_columnIndexOfPrinterStation)) null else _stmt.getText(_columnIndexOfPrinterStation),
        if (_stmt.isNull(_columnIndexOfPrinterConnectionType)) null else _stmt.getText(_columnIndexOfPrinterConnectionType),
        if (_stmt.isNull(_columnIndexOfSlipType)) null else _stmt.getText(_columnIndexOfSlipType),
        if (_stmt.isNull(_columnIndexOfSlipContentSha256)) null else _stmt.getText(_columnIndexOfSlipContentSha256),
        if (_stmt.isNull(_columnIndexOfSlipLengthChars)) null else _stmt.getLong(_columnIndexOfSlipLengthChars).toInt(),
        _stmt.getLong(_columnIndexOfIsReprint).toInt() != 0,
        _stmt.getLong(_columnIndexOfReprintCount).toInt(),
        _stmt.getLong(_columnIndexOfIsRerouted).toInt() != 0,
        if (_stmt.isNull(_columnIndexOfIntendedPrinterId)) null else _stmt.getText(_columnIndexOfIntendedPrinterId),
        _stmt.getText(_columnIndexOfRawContent),
        _stmt.getText(_columnIndexOfContentDigestSha256),
        _stmt.getText(_columnIndexOfPreviousHash),
        _stmt.getText(_columnIndexOfCurrentHash),
        _stmt.getText(_columnIndexOfSignatureAlgorithm),
        _stmt.getText(_columnIndexOfSignatureValue),
        _stmt.getLong(_columnIndexOfIsOfflineBuffered).toInt() != 0,
    )
  }

  /**
   * Returns an empty list, since every column maps straight to text, integer or real with no type
   * converter.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
