package com.dalvaria.pos.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.dalvaria.pos.data.local.entities.FiscalTransactionEntity
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class FiscalTransactionDao_Impl(
  __db: RoomDatabase,
) : FiscalTransactionDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfFiscalTransactionEntity: EntityInsertAdapter<FiscalTransactionEntity>

  private val __updateAdapterOfFiscalTransactionEntity: EntityDeleteOrUpdateAdapter<FiscalTransactionEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfFiscalTransactionEntity = FiscalTransactionInsertAdapter()
    this.__updateAdapterOfFiscalTransactionEntity = FiscalTransactionUpdateAdapter()
  }

  public override suspend fun insert(entity: FiscalTransactionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFiscalTransactionEntity.insert(_connection, entity)
  }

  public override suspend fun update(entity: FiscalTransactionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfFiscalTransactionEntity.handle(_connection, entity)
  }

  public override suspend fun byHandle(handle: Long): FiscalTransactionEntity? {
    val _sql: String = "SELECT * FROM fiscal_transactions WHERE localHandle = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, handle)
        val _columnIndexOfLocalHandle: Int = getColumnIndexOrThrow(_stmt, "localHandle")
        val _columnIndexOfTxId: Int = getColumnIndexOrThrow(_stmt, "txId")
        val _columnIndexOfTssId: Int = getColumnIndexOrThrow(_stmt, "tssId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfReceiptType: Int = getColumnIndexOrThrow(_stmt, "receiptType")
        val _columnIndexOfConfirmedRevision: Int = getColumnIndexOrThrow(_stmt, "confirmedRevision")
        val _columnIndexOfPendingSchemaJson: Int = getColumnIndexOrThrow(_stmt, "pendingSchemaJson")
        val _columnIndexOfPendingState: Int = getColumnIndexOrThrow(_stmt, "pendingState")
        val _columnIndexOfPendingRevision: Int = getColumnIndexOrThrow(_stmt, "pendingRevision")
        val _columnIndexOfTseTransactionNumber: Int = getColumnIndexOrThrow(_stmt, "tseTransactionNumber")
        val _columnIndexOfTssSerialNumber: Int = getColumnIndexOrThrow(_stmt, "tssSerialNumber")
        val _columnIndexOfClientSerialNumber: Int = getColumnIndexOrThrow(_stmt, "clientSerialNumber")
        val _columnIndexOfSignatureCounter: Int = getColumnIndexOrThrow(_stmt, "signatureCounter")
        val _columnIndexOfSignatureValue: Int = getColumnIndexOrThrow(_stmt, "signatureValue")
        val _columnIndexOfSignatureAlgorithm: Int = getColumnIndexOrThrow(_stmt, "signatureAlgorithm")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfTimestampFormat: Int = getColumnIndexOrThrow(_stmt, "timestampFormat")
        val _columnIndexOfTimeStart: Int = getColumnIndexOrThrow(_stmt, "timeStart")
        val _columnIndexOfTimeEnd: Int = getColumnIndexOrThrow(_stmt, "timeEnd")
        val _columnIndexOfQrCodeData: Int = getColumnIndexOrThrow(_stmt, "qrCodeData")
        val _columnIndexOfProcessType: Int = getColumnIndexOrThrow(_stmt, "processType")
        val _columnIndexOfProcessData: Int = getColumnIndexOrThrow(_stmt, "processData")
        val _columnIndexOfGrossTotalCents: Int = getColumnIndexOrThrow(_stmt, "grossTotalCents")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfTseFailure: Int = getColumnIndexOrThrow(_stmt, "tseFailure")
        val _columnIndexOfFailureReason: Int = getColumnIndexOrThrow(_stmt, "failureReason")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfRawResponseJson: Int = getColumnIndexOrThrow(_stmt, "rawResponseJson")
        val _result: FiscalTransactionEntity?
        if (_stmt.step()) {
          val _tmpLocalHandle: Long
          _tmpLocalHandle = _stmt.getLong(_columnIndexOfLocalHandle)
          val _tmpTxId: String
          _tmpTxId = _stmt.getText(_columnIndexOfTxId)
          val _tmpTssId: String
          _tmpTssId = _stmt.getText(_columnIndexOfTssId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpReceiptType: String
          _tmpReceiptType = _stmt.getText(_columnIndexOfReceiptType)
          val _tmpConfirmedRevision: Int
          _tmpConfirmedRevision = _stmt.getLong(_columnIndexOfConfirmedRevision).toInt()
          val _tmpPendingSchemaJson: String?
          if (_stmt.isNull(_columnIndexOfPendingSchemaJson)) {
            _tmpPendingSchemaJson = null
          } else {
            _tmpPendingSchemaJson = _stmt.getText(_columnIndexOfPendingSchemaJson)
          }
          val _tmpPendingState: String?
          if (_stmt.isNull(_columnIndexOfPendingState)) {
            _tmpPendingState = null
          } else {
            _tmpPendingState = _stmt.getText(_columnIndexOfPendingState)
          }
          val _tmpPendingRevision: Int?
          if (_stmt.isNull(_columnIndexOfPendingRevision)) {
            _tmpPendingRevision = null
          } else {
            _tmpPendingRevision = _stmt.getLong(_columnIndexOfPendingRevision).toInt()
          }
          val _tmpTseTransactionNumber: Long?
          if (_stmt.isNull(_columnIndexOfTseTransactionNumber)) {
            _tmpTseTransactionNumber = null
          } else {
            _tmpTseTransactionNumber = _stmt.getLong(_columnIndexOfTseTransactionNumber)
          }
          val _tmpTssSerialNumber: String?
          if (_stmt.isNull(_columnIndexOfTssSerialNumber)) {
            _tmpTssSerialNumber = null
          } else {
            _tmpTssSerialNumber = _stmt.getText(_columnIndexOfTssSerialNumber)
          }
          val _tmpClientSerialNumber: String?
          if (_stmt.isNull(_columnIndexOfClientSerialNumber)) {
            _tmpClientSerialNumber = null
          } else {
            _tmpClientSerialNumber = _stmt.getText(_columnIndexOfClientSerialNumber)
          }
          val _tmpSignatureCounter: Long?
          if (_stmt.isNull(_columnIndexOfSignatureCounter)) {
            _tmpSignatureCounter = null
          } else {
            _tmpSignatureCounter = _stmt.getLong(_columnIndexOfSignatureCounter)
          }
          val _tmpSignatureValue: String?
          if (_stmt.isNull(_columnIndexOfSignatureValue)) {
            _tmpSignatureValue = null
          } else {
            _tmpSignatureValue = _stmt.getText(_columnIndexOfSignatureValue)
          }
          val _tmpSignatureAlgorithm: String?
          if (_stmt.isNull(_columnIndexOfSignatureAlgorithm)) {
            _tmpSignatureAlgorithm = null
          } else {
            _tmpSignatureAlgorithm = _stmt.getText(_columnIndexOfSignatureAlgorithm)
          }
          val _tmpPublicKey: String?
          if (_stmt.isNull(_columnIndexOfPublicKey)) {
            _tmpPublicKey = null
          } else {
            _tmpPublicKey = _stmt.getText(_columnIndexOfPublicKey)
          }
          val _tmpTimestampFormat: String?
          if (_stmt.isNull(_columnIndexOfTimestampFormat)) {
            _tmpTimestampFormat = null
          } else {
            _tmpTimestampFormat = _stmt.getText(_columnIndexOfTimestampFormat)
          }
          val _tmpTimeStart: Long?
          if (_stmt.isNull(_columnIndexOfTimeStart)) {
            _tmpTimeStart = null
          } else {
            _tmpTimeStart = _stmt.getLong(_columnIndexOfTimeStart)
          }
          val _tmpTimeEnd: Long?
          if (_stmt.isNull(_columnIndexOfTimeEnd)) {
            _tmpTimeEnd = null
          } else {
            _tmpTimeEnd = _stmt.getLong(_columnIndexOfTimeEnd)
          }
          val _tmpQrCodeData: String?
          if (_stmt.isNull(_columnIndexOfQrCodeData)) {
            _tmpQrCodeData = null
          } else {
            _tmpQrCodeData = _stmt.getText(_columnIndexOfQrCodeData)
          }
          val _tmpProcessType: String?
          if (_stmt.isNull(_columnIndexOfProcessType)) {
            _tmpProcessType = null
          } else {
            _tmpProcessType = _stmt.getText(_columnIndexOfProcessType)
          }
          val _tmpProcessData: String?
          if (_stmt.isNull(_columnIndexOfProcessData)) {
            _tmpProcessData = null
          } else {
            _tmpProcessData = _stmt.getText(_columnIndexOfProcessData)
          }
          val _tmpGrossTotalCents: Long
          _tmpGrossTotalCents = _stmt.getLong(_columnIndexOfGrossTotalCents)
          val _tmpOrderId: String?
          if (_stmt.isNull(_columnIndexOfOrderId)) {
            _tmpOrderId = null
          } else {
            _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          }
          val _tmpTseFailure: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfTseFailure).toInt()
          _tmpTseFailure = _tmp != 0
          val _tmpFailureReason: String?
          if (_stmt.isNull(_columnIndexOfFailureReason)) {
            _tmpFailureReason = null
          } else {
            _tmpFailureReason = _stmt.getText(_columnIndexOfFailureReason)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpRawResponseJson: String?
          if (!_stmt.isNull(_columnIndexOfRawResponseJson)) {
            _tmpRawResponseJson = _stmt.getText(_columnIndexOfRawResponseJson)
          } else {
            _tmpRawResponseJson = null
          }
          _result = FiscalTransactionEntity(_tmpLocalHandle,_tmpTxId,_tmpTssId,_tmpClientId,_tmpState,_tmpReceiptType,_tmpConfirmedRevision,_tmpPendingSchemaJson,_tmpPendingState,_tmpPendingRevision,_tmpTseTransactionNumber,_tmpTssSerialNumber,_tmpClientSerialNumber,_tmpSignatureCounter,_tmpSignatureValue,_tmpSignatureAlgorithm,_tmpPublicKey,_tmpTimestampFormat,_tmpTimeStart,_tmpTimeEnd,_tmpQrCodeData,_tmpProcessType,_tmpProcessData,_tmpGrossTotalCents,_tmpOrderId,_tmpTseFailure,_tmpFailureReason,_tmpCreatedAt,_tmpUpdatedAt,_tmpRawResponseJson)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun all(): List<FiscalTransactionEntity> {
    val _sql: String = "SELECT * FROM fiscal_transactions ORDER BY localHandle ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalHandle: Int = getColumnIndexOrThrow(_stmt, "localHandle")
        val _columnIndexOfTxId: Int = getColumnIndexOrThrow(_stmt, "txId")
        val _columnIndexOfTssId: Int = getColumnIndexOrThrow(_stmt, "tssId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfReceiptType: Int = getColumnIndexOrThrow(_stmt, "receiptType")
        val _columnIndexOfConfirmedRevision: Int = getColumnIndexOrThrow(_stmt, "confirmedRevision")
        val _columnIndexOfPendingSchemaJson: Int = getColumnIndexOrThrow(_stmt, "pendingSchemaJson")
        val _columnIndexOfPendingState: Int = getColumnIndexOrThrow(_stmt, "pendingState")
        val _columnIndexOfPendingRevision: Int = getColumnIndexOrThrow(_stmt, "pendingRevision")
        val _columnIndexOfTseTransactionNumber: Int = getColumnIndexOrThrow(_stmt, "tseTransactionNumber")
        val _columnIndexOfTssSerialNumber: Int = getColumnIndexOrThrow(_stmt, "tssSerialNumber")
        val _columnIndexOfClientSerialNumber: Int = getColumnIndexOrThrow(_stmt, "clientSerialNumber")
        val _columnIndexOfSignatureCounter: Int = getColumnIndexOrThrow(_stmt, "signatureCounter")
        val _columnIndexOfSignatureValue: Int = getColumnIndexOrThrow(_stmt, "signatureValue")
        val _columnIndexOfSignatureAlgorithm: Int = getColumnIndexOrThrow(_stmt, "signatureAlgorithm")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfTimestampFormat: Int = getColumnIndexOrThrow(_stmt, "timestampFormat")
        val _columnIndexOfTimeStart: Int = getColumnIndexOrThrow(_stmt, "timeStart")
        val _columnIndexOfTimeEnd: Int = getColumnIndexOrThrow(_stmt, "timeEnd")
        val _columnIndexOfQrCodeData: Int = getColumnIndexOrThrow(_stmt, "qrCodeData")
        val _columnIndexOfProcessType: Int = getColumnIndexOrThrow(_stmt, "processType")
        val _columnIndexOfProcessData: Int = getColumnIndexOrThrow(_stmt, "processData")
        val _columnIndexOfGrossTotalCents: Int = getColumnIndexOrThrow(_stmt, "grossTotalCents")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfTseFailure: Int = getColumnIndexOrThrow(_stmt, "tseFailure")
        val _columnIndexOfFailureReason: Int = getColumnIndexOrThrow(_stmt, "failureReason")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfRawResponseJson: Int = getColumnIndexOrThrow(_stmt, "rawResponseJson")
        val _result: MutableList<FiscalTransactionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FiscalTransactionEntity
          val _tmpLocalHandle: Long
          _tmpLocalHandle = _stmt.getLong(_columnIndexOfLocalHandle)
          val _tmpTxId: String
          _tmpTxId = _stmt.getText(_columnIndexOfTxId)
          val _tmpTssId: String
          _tmpTssId = _stmt.getText(_columnIndexOfTssId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpReceiptType: String
          _tmpReceiptType = _stmt.getText(_columnIndexOfReceiptType)
          val _tmpConfirmedRevision: Int
          _tmpConfirmedRevision = _stmt.getLong(_columnIndexOfConfirmedRevision).toInt()
          val _tmpPendingSchemaJson: String?
          if (_stmt.isNull(_columnIndexOfPendingSchemaJson)) {
            _tmpPendingSchemaJson = null
          } else {
            _tmpPendingSchemaJson = _stmt.getText(_columnIndexOfPendingSchemaJson)
          }
          val _tmpPendingState: String?
          if (_stmt.isNull(_columnIndexOfPendingState)) {
            _tmpPendingState = null
          } else {
            _tmpPendingState = _stmt.getText(_columnIndexOfPendingState)
          }
          val _tmpPendingRevision: Int?
          if (_stmt.isNull(_columnIndexOfPendingRevision)) {
            _tmpPendingRevision = null
          } else {
            _tmpPendingRevision = _stmt.getLong(_columnIndexOfPendingRevision).toInt()
          }
          val _tmpTseTransactionNumber: Long?
          if (_stmt.isNull(_columnIndexOfTseTransactionNumber)) {
            _tmpTseTransactionNumber = null
          } else {
            _tmpTseTransactionNumber = _stmt.getLong(_columnIndexOfTseTransactionNumber)
          }
          val _tmpTssSerialNumber: String?
          if (_stmt.isNull(_columnIndexOfTssSerialNumber)) {
            _tmpTssSerialNumber = null
          } else {
            _tmpTssSerialNumber = _stmt.getText(_columnIndexOfTssSerialNumber)
          }
          val _tmpClientSerialNumber: String?
          if (_stmt.isNull(_columnIndexOfClientSerialNumber)) {
            _tmpClientSerialNumber = null
          } else {
            _tmpClientSerialNumber = _stmt.getText(_columnIndexOfClientSerialNumber)
          }
          val _tmpSignatureCounter: Long?
          if (_stmt.isNull(_columnIndexOfSignatureCounter)) {
            _tmpSignatureCounter = null
          } else {
            _tmpSignatureCounter = _stmt.getLong(_columnIndexOfSignatureCounter)
          }
          val _tmpSignatureValue: String?
          if (_stmt.isNull(_columnIndexOfSignatureValue)) {
            _tmpSignatureValue = null
          } else {
            _tmpSignatureValue = _stmt.getText(_columnIndexOfSignatureValue)
          }
          val _tmpSignatureAlgorithm: String?
          if (_stmt.isNull(_columnIndexOfSignatureAlgorithm)) {
            _tmpSignatureAlgorithm = null
          } else {
            _tmpSignatureAlgorithm = _stmt.getText(_columnIndexOfSignatureAlgorithm)
          }
          val _tmpPublicKey: String?
          if (_stmt.isNull(_columnIndexOfPublicKey)) {
            _tmpPublicKey = null
          } else {
            _tmpPublicKey = _stmt.getText(_columnIndexOfPublicKey)
          }
          val _tmpTimestampFormat: String?
          if (_stmt.isNull(_columnIndexOfTimestampFormat)) {
            _tmpTimestampFormat = null
          } else {
            _tmpTimestampFormat = _stmt.getText(_columnIndexOfTimestampFormat)
          }
          val _tmpTimeStart: Long?
          if (_stmt.isNull(_columnIndexOfTimeStart)) {
            _tmpTimeStart = null
          } else {
            _tmpTimeStart = _stmt.getLong(_columnIndexOfTimeStart)
          }
          val _tmpTimeEnd: Long?
          if (_stmt.isNull(_columnIndexOfTimeEnd)) {
            _tmpTimeEnd = null
          } else {
            _tmpTimeEnd = _stmt.getLong(_columnIndexOfTimeEnd)
          }
          val _tmpQrCodeData: String?
          if (_stmt.isNull(_columnIndexOfQrCodeData)) {
            _tmpQrCodeData = null
          } else {
            _tmpQrCodeData = _stmt.getText(_columnIndexOfQrCodeData)
          }
          val _tmpProcessType: String?
          if (_stmt.isNull(_columnIndexOfProcessType)) {
            _tmpProcessType = null
          } else {
            _tmpProcessType = _stmt.getText(_columnIndexOfProcessType)
          }
          val _tmpProcessData: String?
          if (_stmt.isNull(_columnIndexOfProcessData)) {
            _tmpProcessData = null
          } else {
            _tmpProcessData = _stmt.getText(_columnIndexOfProcessData)
          }
          val _tmpGrossTotalCents: Long
          _tmpGrossTotalCents = _stmt.getLong(_columnIndexOfGrossTotalCents)
          val _tmpOrderId: String?
          if (_stmt.isNull(_columnIndexOfOrderId)) {
            _tmpOrderId = null
          } else {
            _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          }
          val _tmpTseFailure: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfTseFailure).toInt()
          _tmpTseFailure = _tmp != 0
          val _tmpFailureReason: String?
          if (_stmt.isNull(_columnIndexOfFailureReason)) {
            _tmpFailureReason = null
          } else {
            _tmpFailureReason = _stmt.getText(_columnIndexOfFailureReason)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpRawResponseJson: String?
          if (!_stmt.isNull(_columnIndexOfRawResponseJson)) {
            _tmpRawResponseJson = _stmt.getText(_columnIndexOfRawResponseJson)
          } else {
            _tmpRawResponseJson = null
          }
          _item = FiscalTransactionEntity(_tmpLocalHandle,_tmpTxId,_tmpTssId,_tmpClientId,_tmpState,_tmpReceiptType,_tmpConfirmedRevision,_tmpPendingSchemaJson,_tmpPendingState,_tmpPendingRevision,_tmpTseTransactionNumber,_tmpTssSerialNumber,_tmpClientSerialNumber,_tmpSignatureCounter,_tmpSignatureValue,_tmpSignatureAlgorithm,_tmpPublicKey,_tmpTimestampFormat,_tmpTimeStart,_tmpTimeEnd,_tmpQrCodeData,_tmpProcessType,_tmpProcessData,_tmpGrossTotalCents,_tmpOrderId,_tmpTseFailure,_tmpFailureReason,_tmpCreatedAt,_tmpUpdatedAt,_tmpRawResponseJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun allFlow(): Flow<List<FiscalTransactionEntity>> {
    val _sql: String = "SELECT * FROM fiscal_transactions ORDER BY localHandle DESC"
    return createFlow(__db, false, arrayOf("fiscal_transactions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalHandle: Int = getColumnIndexOrThrow(_stmt, "localHandle")
        val _columnIndexOfTxId: Int = getColumnIndexOrThrow(_stmt, "txId")
        val _columnIndexOfTssId: Int = getColumnIndexOrThrow(_stmt, "tssId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfReceiptType: Int = getColumnIndexOrThrow(_stmt, "receiptType")
        val _columnIndexOfConfirmedRevision: Int = getColumnIndexOrThrow(_stmt, "confirmedRevision")
        val _columnIndexOfPendingSchemaJson: Int = getColumnIndexOrThrow(_stmt, "pendingSchemaJson")
        val _columnIndexOfPendingState: Int = getColumnIndexOrThrow(_stmt, "pendingState")
        val _columnIndexOfPendingRevision: Int = getColumnIndexOrThrow(_stmt, "pendingRevision")
        val _columnIndexOfTseTransactionNumber: Int = getColumnIndexOrThrow(_stmt, "tseTransactionNumber")
        val _columnIndexOfTssSerialNumber: Int = getColumnIndexOrThrow(_stmt, "tssSerialNumber")
        val _columnIndexOfClientSerialNumber: Int = getColumnIndexOrThrow(_stmt, "clientSerialNumber")
        val _columnIndexOfSignatureCounter: Int = getColumnIndexOrThrow(_stmt, "signatureCounter")
        val _columnIndexOfSignatureValue: Int = getColumnIndexOrThrow(_stmt, "signatureValue")
        val _columnIndexOfSignatureAlgorithm: Int = getColumnIndexOrThrow(_stmt, "signatureAlgorithm")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfTimestampFormat: Int = getColumnIndexOrThrow(_stmt, "timestampFormat")
        val _columnIndexOfTimeStart: Int = getColumnIndexOrThrow(_stmt, "timeStart")
        val _columnIndexOfTimeEnd: Int = getColumnIndexOrThrow(_stmt, "timeEnd")
        val _columnIndexOfQrCodeData: Int = getColumnIndexOrThrow(_stmt, "qrCodeData")
        val _columnIndexOfProcessType: Int = getColumnIndexOrThrow(_stmt, "processType")
        val _columnIndexOfProcessData: Int = getColumnIndexOrThrow(_stmt, "processData")
        val _columnIndexOfGrossTotalCents: Int = getColumnIndexOrThrow(_stmt, "grossTotalCents")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfTseFailure: Int = getColumnIndexOrThrow(_stmt, "tseFailure")
        val _columnIndexOfFailureReason: Int = getColumnIndexOrThrow(_stmt, "failureReason")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfRawResponseJson: Int = getColumnIndexOrThrow(_stmt, "rawResponseJson")
        val _result: MutableList<FiscalTransactionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FiscalTransactionEntity
          val _tmpLocalHandle: Long
          _tmpLocalHandle = _stmt.getLong(_columnIndexOfLocalHandle)
          val _tmpTxId: String
          _tmpTxId = _stmt.getText(_columnIndexOfTxId)
          val _tmpTssId: String
          _tmpTssId = _stmt.getText(_columnIndexOfTssId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpReceiptType: String
          _tmpReceiptType = _stmt.getText(_columnIndexOfReceiptType)
          val _tmpConfirmedRevision: Int
          _tmpConfirmedRevision = _stmt.getLong(_columnIndexOfConfirmedRevision).toInt()
          val _tmpPendingSchemaJson: String?
          if (_stmt.isNull(_columnIndexOfPendingSchemaJson)) {
            _tmpPendingSchemaJson = null
          } else {
            _tmpPendingSchemaJson = _stmt.getText(_columnIndexOfPendingSchemaJson)
          }
          val _tmpPendingState: String?
          if (_stmt.isNull(_columnIndexOfPendingState)) {
            _tmpPendingState = null
          } else {
            _tmpPendingState = _stmt.getText(_columnIndexOfPendingState)
          }
          val _tmpPendingRevision: Int?
          if (_stmt.isNull(_columnIndexOfPendingRevision)) {
            _tmpPendingRevision = null
          } else {
            _tmpPendingRevision = _stmt.getLong(_columnIndexOfPendingRevision).toInt()
          }
          val _tmpTseTransactionNumber: Long?
          if (_stmt.isNull(_columnIndexOfTseTransactionNumber)) {
            _tmpTseTransactionNumber = null
          } else {
            _tmpTseTransactionNumber = _stmt.getLong(_columnIndexOfTseTransactionNumber)
          }
          val _tmpTssSerialNumber: String?
          if (_stmt.isNull(_columnIndexOfTssSerialNumber)) {
            _tmpTssSerialNumber = null
          } else {
            _tmpTssSerialNumber = _stmt.getText(_columnIndexOfTssSerialNumber)
          }
          val _tmpClientSerialNumber: String?
          if (_stmt.isNull(_columnIndexOfClientSerialNumber)) {
            _tmpClientSerialNumber = null
          } else {
            _tmpClientSerialNumber = _stmt.getText(_columnIndexOfClientSerialNumber)
          }
          val _tmpSignatureCounter: Long?
          if (_stmt.isNull(_columnIndexOfSignatureCounter)) {
            _tmpSignatureCounter = null
          } else {
            _tmpSignatureCounter = _stmt.getLong(_columnIndexOfSignatureCounter)
          }
          val _tmpSignatureValue: String?
          if (_stmt.isNull(_columnIndexOfSignatureValue)) {
            _tmpSignatureValue = null
          } else {
            _tmpSignatureValue = _stmt.getText(_columnIndexOfSignatureValue)
          }
          val _tmpSignatureAlgorithm: String?
          if (_stmt.isNull(_columnIndexOfSignatureAlgorithm)) {
            _tmpSignatureAlgorithm = null
          } else {
            _tmpSignatureAlgorithm = _stmt.getText(_columnIndexOfSignatureAlgorithm)
          }
          val _tmpPublicKey: String?
          if (_stmt.isNull(_columnIndexOfPublicKey)) {
            _tmpPublicKey = null
          } else {
            _tmpPublicKey = _stmt.getText(_columnIndexOfPublicKey)
          }
          val _tmpTimestampFormat: String?
          if (_stmt.isNull(_columnIndexOfTimestampFormat)) {
            _tmpTimestampFormat = null
          } else {
            _tmpTimestampFormat = _stmt.getText(_columnIndexOfTimestampFormat)
          }
          val _tmpTimeStart: Long?
          if (_stmt.isNull(_columnIndexOfTimeStart)) {
            _tmpTimeStart = null
          } else {
            _tmpTimeStart = _stmt.getLong(_columnIndexOfTimeStart)
          }
          val _tmpTimeEnd: Long?
          if (_stmt.isNull(_columnIndexOfTimeEnd)) {
            _tmpTimeEnd = null
          } else {
            _tmpTimeEnd = _stmt.getLong(_columnIndexOfTimeEnd)
          }
          val _tmpQrCodeData: String?
          if (_stmt.isNull(_columnIndexOfQrCodeData)) {
            _tmpQrCodeData = null
          } else {
            _tmpQrCodeData = _stmt.getText(_columnIndexOfQrCodeData)
          }
          val _tmpProcessType: String?
          if (_stmt.isNull(_columnIndexOfProcessType)) {
            _tmpProcessType = null
          } else {
            _tmpProcessType = _stmt.getText(_columnIndexOfProcessType)
          }
          val _tmpProcessData: String?
          if (_stmt.isNull(_columnIndexOfProcessData)) {
            _tmpProcessData = null
          } else {
            _tmpProcessData = _stmt.getText(_columnIndexOfProcessData)
          }
          val _tmpGrossTotalCents: Long
          _tmpGrossTotalCents = _stmt.getLong(_columnIndexOfGrossTotalCents)
          val _tmpOrderId: String?
          if (_stmt.isNull(_columnIndexOfOrderId)) {
            _tmpOrderId = null
          } else {
            _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          }
          val _tmpTseFailure: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfTseFailure).toInt()
          _tmpTseFailure = _tmp != 0
          val _tmpFailureReason: String?
          if (_stmt.isNull(_columnIndexOfFailureReason)) {
            _tmpFailureReason = null
          } else {
            _tmpFailureReason = _stmt.getText(_columnIndexOfFailureReason)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpRawResponseJson: String?
          if (!_stmt.isNull(_columnIndexOfRawResponseJson)) {
            _tmpRawResponseJson = _stmt.getText(_columnIndexOfRawResponseJson)
          } else {
            _tmpRawResponseJson = null
          }
          _item = FiscalTransactionEntity(_tmpLocalHandle,_tmpTxId,_tmpTssId,_tmpClientId,_tmpState,_tmpReceiptType,_tmpConfirmedRevision,_tmpPendingSchemaJson,_tmpPendingState,_tmpPendingRevision,_tmpTseTransactionNumber,_tmpTssSerialNumber,_tmpClientSerialNumber,_tmpSignatureCounter,_tmpSignatureValue,_tmpSignatureAlgorithm,_tmpPublicKey,_tmpTimestampFormat,_tmpTimeStart,_tmpTimeEnd,_tmpQrCodeData,_tmpProcessType,_tmpProcessData,_tmpGrossTotalCents,_tmpOrderId,_tmpTseFailure,_tmpFailureReason,_tmpCreatedAt,_tmpUpdatedAt,_tmpRawResponseJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun pending(): List<FiscalTransactionEntity> {
    val _sql: String = "SELECT * FROM fiscal_transactions WHERE pendingRevision IS NOT NULL ORDER BY localHandle ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalHandle: Int = getColumnIndexOrThrow(_stmt, "localHandle")
        val _columnIndexOfTxId: Int = getColumnIndexOrThrow(_stmt, "txId")
        val _columnIndexOfTssId: Int = getColumnIndexOrThrow(_stmt, "tssId")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfReceiptType: Int = getColumnIndexOrThrow(_stmt, "receiptType")
        val _columnIndexOfConfirmedRevision: Int = getColumnIndexOrThrow(_stmt, "confirmedRevision")
        val _columnIndexOfPendingSchemaJson: Int = getColumnIndexOrThrow(_stmt, "pendingSchemaJson")
        val _columnIndexOfPendingState: Int = getColumnIndexOrThrow(_stmt, "pendingState")
        val _columnIndexOfPendingRevision: Int = getColumnIndexOrThrow(_stmt, "pendingRevision")
        val _columnIndexOfTseTransactionNumber: Int = getColumnIndexOrThrow(_stmt, "tseTransactionNumber")
        val _columnIndexOfTssSerialNumber: Int = getColumnIndexOrThrow(_stmt, "tssSerialNumber")
        val _columnIndexOfClientSerialNumber: Int = getColumnIndexOrThrow(_stmt, "clientSerialNumber")
        val _columnIndexOfSignatureCounter: Int = getColumnIndexOrThrow(_stmt, "signatureCounter")
        val _columnIndexOfSignatureValue: Int = getColumnIndexOrThrow(_stmt, "signatureValue")
        val _columnIndexOfSignatureAlgorithm: Int = getColumnIndexOrThrow(_stmt, "signatureAlgorithm")
        val _columnIndexOfPublicKey: Int = getColumnIndexOrThrow(_stmt, "publicKey")
        val _columnIndexOfTimestampFormat: Int = getColumnIndexOrThrow(_stmt, "timestampFormat")
        val _columnIndexOfTimeStart: Int = getColumnIndexOrThrow(_stmt, "timeStart")
        val _columnIndexOfTimeEnd: Int = getColumnIndexOrThrow(_stmt, "timeEnd")
        val _columnIndexOfQrCodeData: Int = getColumnIndexOrThrow(_stmt, "qrCodeData")
        val _columnIndexOfProcessType: Int = getColumnIndexOrThrow(_stmt, "processType")
        val _columnIndexOfProcessData: Int = getColumnIndexOrThrow(_stmt, "processData")
        val _columnIndexOfGrossTotalCents: Int = getColumnIndexOrThrow(_stmt, "grossTotalCents")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfTseFailure: Int = getColumnIndexOrThrow(_stmt, "tseFailure")
        val _columnIndexOfFailureReason: Int = getColumnIndexOrThrow(_stmt, "failureReason")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfRawResponseJson: Int = getColumnIndexOrThrow(_stmt, "rawResponseJson")
        val _result: MutableList<FiscalTransactionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FiscalTransactionEntity
          val _tmpLocalHandle: Long
          _tmpLocalHandle = _stmt.getLong(_columnIndexOfLocalHandle)
          val _tmpTxId: String
          _tmpTxId = _stmt.getText(_columnIndexOfTxId)
          val _tmpTssId: String
          _tmpTssId = _stmt.getText(_columnIndexOfTssId)
          val _tmpClientId: String
          _tmpClientId = _stmt.getText(_columnIndexOfClientId)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpReceiptType: String
          _tmpReceiptType = _stmt.getText(_columnIndexOfReceiptType)
          val _tmpConfirmedRevision: Int
          _tmpConfirmedRevision = _stmt.getLong(_columnIndexOfConfirmedRevision).toInt()
          val _tmpPendingSchemaJson: String?
          if (_stmt.isNull(_columnIndexOfPendingSchemaJson)) {
            _tmpPendingSchemaJson = null
          } else {
            _tmpPendingSchemaJson = _stmt.getText(_columnIndexOfPendingSchemaJson)
          }
          val _tmpPendingState: String?
          if (_stmt.isNull(_columnIndexOfPendingState)) {
            _tmpPendingState = null
          } else {
            _tmpPendingState = _stmt.getText(_columnIndexOfPendingState)
          }
          val _tmpPendingRevision: Int?
          if (_stmt.isNull(_columnIndexOfPendingRevision)) {
            _tmpPendingRevision = null
          } else {
            _tmpPendingRevision = _stmt.getLong(_columnIndexOfPendingRevision).toInt()
          }
          val _tmpTseTransactionNumber: Long?
          if (_stmt.isNull(_columnIndexOfTseTransactionNumber)) {
            _tmpTseTransactionNumber = null
          } else {
            _tmpTseTransactionNumber = _stmt.getLong(_columnIndexOfTseTransactionNumber)
          }
          val _tmpTssSerialNumber: String?
          if (_stmt.isNull(_columnIndexOfTssSerialNumber)) {
            _tmpTssSerialNumber = null
          } else {
            _tmpTssSerialNumber = _stmt.getText(_columnIndexOfTssSerialNumber)
          }
          val _tmpClientSerialNumber: String?
          if (_stmt.isNull(_columnIndexOfClientSerialNumber)) {
            _tmpClientSerialNumber = null
          } else {
            _tmpClientSerialNumber = _stmt.getText(_columnIndexOfClientSerialNumber)
          }
          val _tmpSignatureCounter: Long?
          if (_stmt.isNull(_columnIndexOfSignatureCounter)) {
            _tmpSignatureCounter = null
          } else {
            _tmpSignatureCounter = _stmt.getLong(_columnIndexOfSignatureCounter)
          }
          val _tmpSignatureValue: String?
          if (_stmt.isNull(_columnIndexOfSignatureValue)) {
            _tmpSignatureValue = null
          } else {
            _tmpSignatureValue = _stmt.getText(_columnIndexOfSignatureValue)
          }
          val _tmpSignatureAlgorithm: String?
          if (_stmt.isNull(_columnIndexOfSignatureAlgorithm)) {
            _tmpSignatureAlgorithm = null
          } else {
            _tmpSignatureAlgorithm = _stmt.getText(_columnIndexOfSignatureAlgorithm)
          }
          val _tmpPublicKey: String?
          if (_stmt.isNull(_columnIndexOfPublicKey)) {
            _tmpPublicKey = null
          } else {
            _tmpPublicKey = _stmt.getText(_columnIndexOfPublicKey)
          }
          val _tmpTimestampFormat: String?
          if (_stmt.isNull(_columnIndexOfTimestampFormat)) {
            _tmpTimestampFormat = null
          } else {
            _tmpTimestampFormat = _stmt.getText(_columnIndexOfTimestampFormat)
          }
          val _tmpTimeStart: Long?
          if (_stmt.isNull(_columnIndexOfTimeStart)) {
            _tmpTimeStart = null
          } else {
            _tmpTimeStart = _stmt.getLong(_columnIndexOfTimeStart)
          }
          val _tmpTimeEnd: Long?
          if (_stmt.isNull(_columnIndexOfTimeEnd)) {
            _tmpTimeEnd = null
          } else {
            _tmpTimeEnd = _stmt.getLong(_columnIndexOfTimeEnd)
          }
          val _tmpQrCodeData: String?
          if (_stmt.isNull(_columnIndexOfQrCodeData)) {
            _tmpQrCodeData = null
          } else {
            _tmpQrCodeData = _stmt.getText(_columnIndexOfQrCodeData)
          }
          val _tmpProcessType: String?
          if (_stmt.isNull(_columnIndexOfProcessType)) {
            _tmpProcessType = null
          } else {
            _tmpProcessType = _stmt.getText(_columnIndexOfProcessType)
          }
          val _tmpProcessData: String?
          if (_stmt.isNull(_columnIndexOfProcessData)) {
            _tmpProcessData = null
          } else {
            _tmpProcessData = _stmt.getText(_columnIndexOfProcessData)
          }
          val _tmpGrossTotalCents: Long
          _tmpGrossTotalCents = _stmt.getLong(_columnIndexOfGrossTotalCents)
          val _tmpOrderId: String?
          if (_stmt.isNull(_columnIndexOfOrderId)) {
            _tmpOrderId = null
          } else {
            _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          }
          val _tmpTseFailure: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfTseFailure).toInt()
          _tmpTseFailure = _tmp != 0
          val _tmpFailureReason: String?
          if (_stmt.isNull(_columnIndexOfFailureReason)) {
            _tmpFailureReason = null
          } else {
            _tmpFailureReason = _stmt.getText(_columnIndexOfFailureReason)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpRawResponseJson: String?
          if (!_stmt.isNull(_columnIndexOfRawResponseJson)) {
            _tmpRawResponseJson = _stmt.getText(_columnIndexOfRawResponseJson)
          } else {
            _tmpRawResponseJson = null
          }
          _item = FiscalTransactionEntity(_tmpLocalHandle,_tmpTxId,_tmpTssId,_tmpClientId,_tmpState,_tmpReceiptType,_tmpConfirmedRevision,_tmpPendingSchemaJson,_tmpPendingState,_tmpPendingRevision,_tmpTseTransactionNumber,_tmpTssSerialNumber,_tmpClientSerialNumber,_tmpSignatureCounter,_tmpSignatureValue,_tmpSignatureAlgorithm,_tmpPublicKey,_tmpTimestampFormat,_tmpTimeStart,_tmpTimeEnd,_tmpQrCodeData,_tmpProcessType,_tmpProcessData,_tmpGrossTotalCents,_tmpOrderId,_tmpTseFailure,_tmpFailureReason,_tmpCreatedAt,_tmpUpdatedAt,_tmpRawResponseJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun pendingCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM fiscal_transactions WHERE pendingRevision IS NOT NULL"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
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

  public override suspend fun maxHandle(): Long? {
    val _sql: String = "SELECT MAX(localHandle) FROM fiscal_transactions"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Long?
        if (_stmt.step()) {
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
