/*
 * Binds one FiscalTransactionEntity to a single 30-column INSERT on fiscal_transactions.
 * FiscalTransactionDao_Impl builds one instance in its init block, and its insert method passes
 * each entity, together with a connection from performSuspending, to this adapter. The placeholder
 * positions here must stay in step with the column list in createQuery and with the column reads
 * in the DAO's queries. Adding or moving a column therefore means changing all three.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.dalvaria.pos.data.local.entities.FiscalTransactionEntity

/**
 * Holds no fields of its own. The Room base class prepares the SQL from createQuery and calls bind
 * once for each entity it inserts.
 */
internal class FiscalTransactionInsertAdapter : EntityInsertAdapter<FiscalTransactionEntity>() {
  /**
   * OR ABORT means that if a row breaks a table constraint, SQLite aborts the statement and the
   * error propagates out of the DAO's insert, rather than replacing or skipping the row.
   * localHandle is listed as a column, so the value the entity carries is stored as is instead of
   * being assigned by the database.
   */
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `fiscal_transactions` (`localHandle`,`txId`,`tssId`,`clientId`,`state`,`receiptType`,`confirmedRevision`,`pendingSchemaJson`,`pendingState`,`pendingRevision`,`tseTransactionNumber`,`tssSerialNumber`,`clientSerialNumber`,`signatureCounter`,`signatureValue`,`signatureAlgorithm`,`publicKey`,`timestampFormat`,`timeStart`,`timeEnd`,`qrCodeData`,`processType`,`processData`,`grossTotalCents`,`orderId`,`tseFailure`,`failureReason`,`createdAt`,`updatedAt`,`rawResponseJson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Positions are 1-based and follow the column order in createQuery, running from 1 for
   * localHandle to 30 for rawResponseJson.
   */
  protected override fun bind(statement: SQLiteStatement, entity: FiscalTransactionEntity) {
    statement.bindLong(1, entity.localHandle)
    statement.bindText(2, entity.txId)
    statement.bindText(3, entity.tssId)
    statement.bindText(4, entity.clientId)
    statement.bindText(5, entity.state)
    statement.bindText(6, entity.receiptType)
    // The Int revision is widened to Long for bindLong. The DAO's readers narrow it back with
    // toInt.
    statement.bindLong(7, entity.confirmedRevision.toLong())
    // Each nullable field is bound with bindNull when it is null, so SQL NULL is stored. The DAO's
    // readers test isNull on the same column and turn that back into null.
    val _tmpPendingSchemaJson: String? = entity.pendingSchemaJson
    if (_tmpPendingSchemaJson == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpPendingSchemaJson)
    }
    val _tmpPendingState: String? = entity.pendingState
    if (_tmpPendingState == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpPendingState)
    }
    // A non-null pendingRevision makes the new row appear in the DAO's pending and pendingCount
    // results, because both filter on pendingRevision IS NOT NULL.
    val _tmpPendingRevision: Int? = entity.pendingRevision
    if (_tmpPendingRevision == null) {
      statement.bindNull(10)
    } else {
      statement.bindLong(10, _tmpPendingRevision.toLong())
    }
    val _tmpTseTransactionNumber: Long? = entity.tseTransactionNumber
    if (_tmpTseTransactionNumber == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmpTseTransactionNumber)
    }
    val _tmpTssSerialNumber: String? = entity.tssSerialNumber
    if (_tmpTssSerialNumber == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmpTssSerialNumber)
    }
    val _tmpClientSerialNumber: String? = entity.clientSerialNumber
    if (_tmpClientSerialNumber == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmpClientSerialNumber)
    }
    val _tmpSignatureCounter: Long? = entity.signatureCounter
    if (_tmpSignatureCounter == null) {
      statement.bindNull(14)
    } else {
      statement.bindLong(14, _tmpSignatureCounter)
    }
    val _tmpSignatureValue: String? = entity.signatureValue
    if (_tmpSignatureValue == null) {
      statement.bindNull(15)
    } else {
      statement.bindText(15, _tmpSignatureValue)
    }
    val _tmpSignatureAlgorithm: String? = entity.signatureAlgorithm
    if (_tmpSignatureAlgorithm == null) {
      statement.bindNull(16)
    } else {
      statement.bindText(16, _tmpSignatureAlgorithm)
    }
    val _tmpPublicKey: String? = entity.publicKey
    if (_tmpPublicKey == null) {
      statement.bindNull(17)
    } else {
      statement.bindText(17, _tmpPublicKey)
    }
    val _tmpTimestampFormat: String? = entity.timestampFormat
    if (_tmpTimestampFormat == null) {
      statement.bindNull(18)
    } else {
      statement.bindText(18, _tmpTimestampFormat)
    }
    val _tmpTimeStart: Long? = entity.timeStart
    if (_tmpTimeStart == null) {
      statement.bindNull(19)
    } else {
      statement.bindLong(19, _tmpTimeStart)
    }
    val _tmpTimeEnd: Long? = entity.timeEnd
    if (_tmpTimeEnd == null) {
      statement.bindNull(20)
    } else {
      statement.bindLong(20, _tmpTimeEnd)
    }
    val _tmpQrCodeData: String? = entity.qrCodeData
    if (_tmpQrCodeData == null) {
      statement.bindNull(21)
    } else {
      statement.bindText(21, _tmpQrCodeData)
    }
    val _tmpProcessType: String? = entity.processType
    if (_tmpProcessType == null) {
      statement.bindNull(22)
    } else {
      statement.bindText(22, _tmpProcessType)
    }
    val _tmpProcessData: String? = entity.processData
    if (_tmpProcessData == null) {
      statement.bindNull(23)
    } else {
      statement.bindText(23, _tmpProcessData)
    }
    statement.bindLong(24, entity.grossTotalCents)
    val _tmpOrderId: String? = entity.orderId
    if (_tmpOrderId == null) {
      statement.bindNull(25)
    } else {
      statement.bindText(25, _tmpOrderId)
    }
    // The Boolean is stored as 1 or 0. The DAO reads any nonzero value back as true.
    val _tmp: Int = if (entity.tseFailure) 1 else 0
    statement.bindLong(26, _tmp.toLong())
    val _tmpFailureReason: String? = entity.failureReason
    if (_tmpFailureReason == null) {
      statement.bindNull(27)
    } else {
      statement.bindText(27, _tmpFailureReason)
    }
    // Both timestamps are written exactly as the entity holds them, because this adapter does not
    // stamp them itself.
    statement.bindLong(28, entity.createdAt)
    statement.bindLong(29, entity.updatedAt)
    val _tmpRawResponseJson: String? = entity.rawResponseJson
    if (_tmpRawResponseJson == null) {
      statement.bindNull(30)
    } else {
      statement.bindText(30, _tmpRawResponseJson)
    }
  }
}
