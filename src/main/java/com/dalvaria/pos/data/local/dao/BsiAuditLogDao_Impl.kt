/*
 * Writes and reads the audit-log rows of the bsi_audit_logs table, converting each 35-column row
 * to and from a BsiAuditLogEntity. Every write goes through one insert adapter, built in init,
 * which binds each entity property to a numbered placeholder. Both insert methods share that
 * adapter and run inside a write transaction. Reads come in two kinds: suspend methods run a query
 * once and return a list, one row or a count, while Flow methods re-run their query whenever the
 * table changes. Each read finds column positions by name, converts rows field by field, maps 0/1
 * to booleans and SQL NULL to Kotlin null, and closes its statement in a finally block.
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

/**
 * The suppressed warnings cover casts, unchecked generic casts, clashing overloads, deprecated
 * calls and redundant suppressions. Suppressing a warning only silences the compiler message and
 * does not change what any of the code below does at runtime.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "CONFLICTING_OVERLOADS", "DEPRECATION",
	"KotlinRedundantDiagnosticSuppress")
/**
 * Implements every member of BsiAuditLogDao against the RoomDatabase passed in. Apart from the two
 * fields assigned once in init, the class keeps no state of its own, so each call works only on
 * the database and its arguments.
 */
public class BsiAuditLogDao_Impl(
	__db: RoomDatabase,
) : BsiAuditLogDao {
	/**
	 * This is the database that every method below works against. It is handed to
	 * performSuspending for one-shot reads and writes, and to createFlow for observed queries,
	 * which also use it to learn when the bsi_audit_logs table has been written to.
	 */
	private val __db: RoomDatabase

	/**
	 * Built once in init and reused by insertAuditLog and insertAuditLogs. It holds the insert SQL
	 * and the binding logic, while each call supplies the connection the statement is prepared on.
	 * Both insert paths therefore store rows in exactly the same column layout.
	 */
	private val __insertAdapterOfBsiAuditLogEntity: EntityInsertAdapter<BsiAuditLogEntity>

	/**
	 * Assigns both fields. The constructor parameter has the same name as the property, so "this."
	 * is needed to refer to the field instead of the parameter. The adapter is created here and
	 * not lazily, so it exists before any insert can run.
	 */
	init {
		this.__db = __db
		// The anonymous subclass supplies only the SQL text and the bind step. EntityInsertAdapter
		// prepares the statement on the connection it is given, calls bind for each entity,
		// executes the statement and releases it, so this object never touches a connection
		// itself.
		this.__insertAdapterOfBsiAuditLogEntity = object : EntityInsertAdapter<BsiAuditLogEntity>() {
			// All 35 columns are named explicitly and paired with 35 placeholders, so the insert
			// does not depend on the table's physical column order. Because of OR ABORT, a row
			// that breaks a constraint, such as a duplicate key, makes the statement fail with an
			// error and undoes that statement's change. The existing row is kept and is not
			// replaced.
			protected override fun createQuery(): String = "INSERT OR ABORT INTO `bsi_audit_logs` (`id`,`logIndex`,`timestamp`,`timestampIso`,`eventType`,`category`,`clientId`,`operatorId`,`tseSerialNumber`,`bsiCertId`,`transactionNumber`,`orderId`,`tableNumber`,`amountTotal`,`vat19`,`vat7`,`paymentMethod`,`printerId`,`printerName`,`printerStation`,`printerConnectionType`,`slipType`,`slipContentSha256`,`slipLengthChars`,`isReprint`,`reprintCount`,`isRerouted`,`intendedPrinterId`,`rawContent`,`contentDigestSha256`,`previousHash`,`currentHash`,`signatureAlgorithm`,`signatureValue`,`isOfflineBuffered`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

			// Fills placeholders 1 to 35 in the same order as the column list above. A number that
			// drifts from its column would put a value in the wrong field without any error,
			// because many neighbouring columns share a type. Non-null properties are bound
			// directly. Nullable ones pass through a null check that binds SQL NULL instead.
			protected override fun bind(statement: SQLiteStatement, entity: BsiAuditLogEntity) {
				// Placeholder 1 is id, bound as non-null text. Nothing in bind checks its content,
				// so uniqueness is left to the table's constraints and to the OR ABORT clause of
				// the statement.
				statement.bindText(1, entity.id)
				// logIndex is a Long stored as a SQLite integer. Every read in this class sorts by
				// this column, so the values written here decide the order that callers see in
				// lists, in flows, in the LIMIT queries and in getLastAuditLog.
				statement.bindLong(2, entity.logIndex)
				// timestamp (a Long) and timestampIso (text, bound next) are each stored exactly
				// as given. Nothing here checks that the two describe the same moment, and neither
				// of them is used for ordering.
				statement.bindLong(3, entity.timestamp)
				statement.bindText(4, entity.timestampIso)
				statement.bindText(5, entity.eventType)
				// category, at placeholder 6, is the field that getAuditLogsByCategoryFlow,
				// getPrinterAuditLogsFlow and getTransactionAuditLogsFlow filter on. Whatever text
				// is stored here is what those queries compare against.
				statement.bindText(6, entity.category)
				statement.bindText(7, entity.clientId)
				statement.bindText(8, entity.operatorId)
				statement.bindText(9, entity.tseSerialNumber)
				statement.bindText(10, entity.bsiCertId)
				// Each nullable property is copied into a local, so the null check and the bind
				// use a single read of the property. A null transactionNumber becomes SQL NULL.
				// Such a row can never be returned by getLogsForTransaction, because its
				// comparison "transactionNumber = ?" is never true for NULL.
				val _tmpTransactionNumber: Long? = entity.transactionNumber
				if (_tmpTransactionNumber == null) {
					statement.bindNull(11)
				} else {
					statement.bindLong(11, _tmpTransactionNumber)
				}
				// A null orderId is stored as SQL NULL, so the row is excluded from every
				// getLogsForOrder result, whatever order id that method is asked for.
				val _tmpOrderId: String? = entity.orderId
				if (_tmpOrderId == null) {
					statement.bindNull(12)
				} else {
					statement.bindText(12, _tmpOrderId)
				}
				// The statement binds only 64-bit integers, so Int values are widened with toLong.
				// For example, table 12 is bound as 12L at placeholder 13, and the reads later
				// narrow it back with toInt.
				val _tmpTableNumber: Int? = entity.tableNumber
				if (_tmpTableNumber == null) {
					statement.bindNull(13)
				} else {
					statement.bindLong(13, _tmpTableNumber.toLong())
				}
				// amountTotal and the two VAT figures that follow are bound as REAL doubles,
				// exactly as the entity holds them. This method does no rounding or currency
				// scaling, so any binary floating-point fraction in the value is stored unchanged.
				val _tmpAmountTotal: Double? = entity.amountTotal
				if (_tmpAmountTotal == null) {
					statement.bindNull(14)
				} else {
					statement.bindDouble(14, _tmpAmountTotal)
				}
				// vat19 and vat7 are independent nullable columns, bound at 15 and 16. One can be
				// NULL while the other holds a value, and nothing here checks them against
				// amountTotal.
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
				// paymentMethod is free text, stored at 17 or as NULL. The reads in this class
				// never filter on it.
				val _tmpPaymentMethod: String? = entity.paymentMethod
				if (_tmpPaymentMethod == null) {
					statement.bindNull(17)
				} else {
					statement.bindText(17, _tmpPaymentMethod)
				}
				// The printer columns, from 18 up to printerConnectionType at 21, are all
				// nullable. A log entry whose entity leaves them null stores NULL in each one, and
				// the reads return null for it again.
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
				// slipContentSha256 and slipLengthChars, at 23 and 24, are bound independently of
				// each other, so either one can be NULL while the other is set. The digest text is
				// stored as given and is not computed here.
				val _tmpSlipContentSha256: String? = entity.slipContentSha256
				if (_tmpSlipContentSha256 == null) {
					statement.bindNull(23)
				} else {
					statement.bindText(23, _tmpSlipContentSha256)
				}
				// slipLengthChars is a nullable Int, widened to Long for binding. A null value
				// becomes SQL NULL and is not turned into 0.
				val _tmpSlipLengthChars: Int? = entity.slipLengthChars
				if (_tmpSlipLengthChars == null) {
					statement.bindNull(24)
				} else {
					statement.bindLong(24, _tmpSlipLengthChars.toLong())
				}
				// SQLite has no boolean type, so isReprint is stored as 1 for true and 0 for
				// false. The reads turn any nonzero value back into true.
				val _tmp: Int = if (entity.isReprint) 1 else 0
				statement.bindLong(25, _tmp.toLong())
				// reprintCount is a non-null Int widened to Long. Nothing here ties it to
				// isReprint, so a row can hold a count of 0 with isReprint true, or the other way
				// round.
				statement.bindLong(26, entity.reprintCount.toLong())
				// isRerouted is encoded as 1 or 0 at placeholder 27, in the same way as isReprint.
				val _tmp_1: Int = if (entity.isRerouted) 1 else 0
				statement.bindLong(27, _tmp_1.toLong())
				// intendedPrinterId is bound at 28 when it is present and stored as NULL
				// otherwise. Nothing in this class compares it with printerId.
				val _tmpIntendedPrinterId: String? = entity.intendedPrinterId
				if (_tmpIntendedPrinterId == null) {
					statement.bindNull(28)
				} else {
					statement.bindText(28, _tmpIntendedPrinterId)
				}
				// Placeholders 29 to 34 hold the raw content, its digest, the previous and current
				// hash, the signature algorithm and the signature value. All are non-null text and
				// all arrive already filled in the entity. This method computes or checks none of
				// them, so the stored chain values are exactly what the caller supplied.
				statement.bindText(29, entity.rawContent)
				statement.bindText(30, entity.contentDigestSha256)
				statement.bindText(31, entity.previousHash)
				statement.bindText(32, entity.currentHash)
				statement.bindText(33, entity.signatureAlgorithm)
				statement.bindText(34, entity.signatureValue)
				// isOfflineBuffered is the last placeholder, number 35. Adding a column means
				// extending the column list, the placeholder list and this bind sequence together,
				// because the three must stay equal in length and order.
				val _tmp_2: Int = if (entity.isOfflineBuffered) 1 else 0
				statement.bindLong(35, _tmp_2.toLong())
			}
		}
	}

	/**
	 * Runs the insert through performSuspending with isReadOnly false and inTransaction true: it
	 * takes a writing connection, opens a transaction and suspends the caller instead of blocking
	 * it. A constraint failure raised by OR ABORT leaves this call as an exception, and nothing is
	 * written.
	 */
	public override suspend fun insertAuditLog(log: BsiAuditLogEntity): Unit = performSuspending(__db, false, true) { _connection ->
		__insertAdapterOfBsiAuditLogEntity.insert(_connection, log)
	}

	/**
	 * Inserts the whole list inside one transaction using the shared adapter, one row at a time in
	 * list order. If any row aborts, the exception leaves the block and the transaction is rolled
	 * back, so earlier rows of the same batch are not kept either. An empty list writes nothing.
	 */
	public override suspend fun insertAuditLogs(logs: List<BsiAuditLogEntity>): Unit = performSuspending(__db, false, true) { _connection ->
		__insertAdapterOfBsiAuditLogEntity.insert(_connection, logs)
	}

	/**
	 * Returns a cold Flow. The query runs when the flow is collected and again each time
	 * bsi_audit_logs is reported as written. Every emission is a complete new list, highest
	 * logIndex first, and it rebuilds every entity, so the work per emission grows with the size
	 * of the table.
	 */
	public override fun getAllAuditLogsFlow(): Flow<List<BsiAuditLogEntity>> {
		// SELECT * is safe here because columns are found by name below and not by position. DESC
		// puts the row with the largest logIndex at index 0 of the emitted list.
		val _sql: String = "SELECT * FROM bsi_audit_logs ORDER BY logIndex DESC"
		// The false argument means the query is not wrapped in a transaction. The table-name array
		// is what links re-runs to bsi_audit_logs, so writes to any other table do not trigger
		// this query.
		return createFlow(__db, false, arrayOf("bsi_audit_logs")) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			// The try/finally closes the prepared statement even when a column lookup or a row
			// conversion throws, so a failed read does not leave the statement open.
			try {
				// Column positions are looked up by name once, before any row is read, and reused
				// for every row. A column missing from the result throws here, so a table without
				// one of these 35 columns fails at once and does not produce half-filled entities.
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
				// The list starts empty, so when the table has no rows the flow emits an empty
				// list and never null.
				val _result: MutableList<BsiAuditLogEntity> = mutableListOf()
				// Each call to step moves to the next row and returns true. After the last row it
				// returns false, which ends the loop. Rows are therefore added in the order given
				// by ORDER BY.
				while (_stmt.step()) {
					val _item: BsiAuditLogEntity
					val _tmpId: String
					// Non-null String columns are read with getText without checking isNull first.
					// This relies on every stored row holding a value in them, which the insert
					// above always binds.
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpLogIndex: Long
					_tmpLogIndex = _stmt.getLong(_columnIndexOfLogIndex)
					val _tmpTimestamp: Long
					_tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
					val _tmpTimestampIso: String
					_tmpTimestampIso = _stmt.getText(_columnIndexOfTimestampIso)
					val _tmpEventType: String
					_tmpEventType = _stmt.getText(_columnIndexOfEventType)
					val _tmpCategory: String
					_tmpCategory = _stmt.getText(_columnIndexOfCategory)
					val _tmpClientId: String
					_tmpClientId = _stmt.getText(_columnIndexOfClientId)
					val _tmpOperatorId: String
					_tmpOperatorId = _stmt.getText(_columnIndexOfOperatorId)
					val _tmpTseSerialNumber: String
					_tmpTseSerialNumber = _stmt.getText(_columnIndexOfTseSerialNumber)
					val _tmpBsiCertId: String
					_tmpBsiCertId = _stmt.getText(_columnIndexOfBsiCertId)
					// isNull is checked before reading because SQLite returns 0 when an integer is
					// read from a NULL column. Without this check, a missing transaction number
					// would come back as the real number 0.
					val _tmpTransactionNumber: Long?
					if (_stmt.isNull(_columnIndexOfTransactionNumber)) {
						_tmpTransactionNumber = null
					} else {
						_tmpTransactionNumber = _stmt.getLong(_columnIndexOfTransactionNumber)
					}
					val _tmpOrderId: String?
					if (_stmt.isNull(_columnIndexOfOrderId)) {
						_tmpOrderId = null
					} else {
						_tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
					}
					val _tmpTableNumber: Int?
					if (_stmt.isNull(_columnIndexOfTableNumber)) {
						_tmpTableNumber = null
					} else {
						// Reads the 64-bit value and narrows it to Int. Values written by this
						// class came from an Int, so they fit. For example, 12L comes back as 12.
						_tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
					}
					val _tmpAmountTotal: Double?
					if (_stmt.isNull(_columnIndexOfAmountTotal)) {
						_tmpAmountTotal = null
					} else {
						_tmpAmountTotal = _stmt.getDouble(_columnIndexOfAmountTotal)
					}
					val _tmpVat19: Double?
					if (_stmt.isNull(_columnIndexOfVat19)) {
						_tmpVat19 = null
					} else {
						_tmpVat19 = _stmt.getDouble(_columnIndexOfVat19)
					}
					val _tmpVat7: Double?
					if (_stmt.isNull(_columnIndexOfVat7)) {
						_tmpVat7 = null
					} else {
						_tmpVat7 = _stmt.getDouble(_columnIndexOfVat7)
					}
					val _tmpPaymentMethod: String?
					if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
						_tmpPaymentMethod = null
					} else {
						_tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
					}
					val _tmpPrinterId: String?
					if (_stmt.isNull(_columnIndexOfPrinterId)) {
						_tmpPrinterId = null
					} else {
						_tmpPrinterId = _stmt.getText(_columnIndexOfPrinterId)
					}
					val _tmpPrinterName: String?
					if (_stmt.isNull(_columnIndexOfPrinterName)) {
						_tmpPrinterName = null
					} else {
						_tmpPrinterName = _stmt.getText(_columnIndexOfPrinterName)
					}
					val _tmpPrinterStation: String?
					if (_stmt.isNull(_columnIndexOfPrinterStation)) {
						_tmpPrinterStation = null
					} else {
						_tmpPrinterStation = _stmt.getText(_columnIndexOfPrinterStation)
					}
					val _tmpPrinterConnectionType: String?
					if (_stmt.isNull(_columnIndexOfPrinterConnectionType)) {
						_tmpPrinterConnectionType = null
					} else {
						_tmpPrinterConnectionType = _stmt.getText(_columnIndexOfPrinterConnectionType)
					}
					val _tmpSlipType: String?
					if (_stmt.isNull(_columnIndexOfSlipType)) {
						_tmpSlipType = null
					} else {
						_tmpSlipType = _stmt.getText(_columnIndexOfSlipType)
					}
					val _tmpSlipContentSha256: String?
					if (_stmt.isNull(_columnIndexOfSlipContentSha256)) {
						_tmpSlipContentSha256 = null
					} else {
						_tmpSlipContentSha256 = _stmt.getText(_columnIndexOfSlipContentSha256)
					}
					val _tmpSlipLengthChars: Int?
					if (_stmt.isNull(_columnIndexOfSlipLengthChars)) {
						_tmpSlipLengthChars = null
					} else {
						_tmpSlipLengthChars = _stmt.getLong(_columnIndexOfSlipLengthChars).toInt()
					}
					// Reads the stored integer and compares it with zero, so 1 becomes true and 0
					// becomes false. Any other nonzero value that reaches the table by another
					// route also reads as true.
					val _tmpIsReprint: Boolean
					val _tmp: Int
					_tmp = _stmt.getLong(_columnIndexOfIsReprint).toInt()
					_tmpIsReprint = _tmp != 0
					val _tmpReprintCount: Int
					// reprintCount is non-null, so it is narrowed from Long to Int without a NULL
					// check.
					_tmpReprintCount = _stmt.getLong(_columnIndexOfReprintCount).toInt()
					val _tmpIsRerouted: Boolean
					val _tmp_1: Int
					_tmp_1 = _stmt.getLong(_columnIndexOfIsRerouted).toInt()
					_tmpIsRerouted = _tmp_1 != 0
					val _tmpIntendedPrinterId: String?
					if (_stmt.isNull(_columnIndexOfIntendedPrinterId)) {
						_tmpIntendedPrinterId = null
					} else {
						_tmpIntendedPrinterId = _stmt.getText(_columnIndexOfIntendedPrinterId)
					}
					val _tmpRawContent: String
					_tmpRawContent = _stmt.getText(_columnIndexOfRawContent)
					val _tmpContentDigestSha256: String
					_tmpContentDigestSha256 = _stmt.getText(_columnIndexOfContentDigestSha256)
					val _tmpPreviousHash: String
					_tmpPreviousHash = _stmt.getText(_columnIndexOfPreviousHash)
					val _tmpCurrentHash: String
					_tmpCurrentHash = _stmt.getText(_columnIndexOfCurrentHash)
					val _tmpSignatureAlgorithm: String
					_tmpSignatureAlgorithm = _stmt.getText(_columnIndexOfSignatureAlgorithm)
					val _tmpSignatureValue: String
					_tmpSignatureValue = _stmt.getText(_columnIndexOfSignatureValue)
					val _tmpIsOfflineBuffered: Boolean
					val _tmp_2: Int
					_tmp_2 = _stmt.getLong(_columnIndexOfIsOfflineBuffered).toInt()
					_tmpIsOfflineBuffered = _tmp_2 != 0
					// The constructor arguments are positional, so their order must match the
					// parameters of BsiAuditLogEntity exactly. If two neighbouring String or
					// Double arguments were swapped, the code would still compile and would
					// quietly mix up the fields.
					_item = BsiAuditLogEntity(_tmpId,_tmpLogIndex,_tmpTimestamp,_tmpTimestampIso,_tmpEventType,_tmpCategory,_tmpClientId,_tmpOperatorId,_tmpTseSerialNumber,_tmpBsiCertId,_tmpTransactionNumber,_tmpOrderId,_tmpTableNumber,_tmpAmountTotal,_tmpVat19,_tmpVat7,_tmpPaymentMethod,_tmpPrinterId,_tmpPrinterName,_tmpPrinterStation,_tmpPrinterConnectionType,_tmpSlipType,_tmpSlipContentSha256,_tmpSlipLengthChars,_tmpIsReprint,_tmpReprintCount,_tmpIsRerouted,_tmpIntendedPrinterId,_tmpRawContent,_tmpContentDigestSha256,_tmpPreviousHash,_tmpCurrentHash,_tmpSignatureAlgorithm,_tmpSignatureValue,_tmpIsOfflineBuffered)
					_result.add(_item)
				}
				// The list is the last expression of the lambda, so it becomes the value emitted
				// by the flow. The finally block still runs after it is produced.
				_result
			} finally {
				// Closing the statement here frees it before the flow waits for the next change to
				// the table.
				_stmt.close()
			}
		}
	}

	/**
	 * Reads every row once, lowest logIndex first, and returns a single snapshot. Unlike
	 * getAllAuditLogsFlow, it does not follow later writes, and for an empty table it returns an
	 * empty list.
	 */
	public override suspend fun getAllAuditLogsOrderedAsc(): List<BsiAuditLogEntity> {
		val _sql: String = "SELECT * FROM bsi_audit_logs ORDER BY logIndex ASC"
		// isReadOnly true and inTransaction false let the read run on a read-only connection
		// without opening a transaction. The result reflects the table at the moment the query
		// runs.
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				// The lookups are the same as in the flow queries. They are repeated for each call
				// because every call prepares its own statement.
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
				// The list fills in ascending logIndex order, so index 0 holds the smallest
				// logIndex in the table.
				val _result: MutableList<BsiAuditLogEntity> = mutableListOf()
				// A table with no rows fails the first step, and the empty list is returned.
				while (_stmt.step()) {
					val _item: BsiAuditLogEntity
					val _tmpId: String
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpLogIndex: Long
					_tmpLogIndex = _stmt.getLong(_columnIndexOfLogIndex)
					val _tmpTimestamp: Long
					_tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
					val _tmpTimestampIso: String
					_tmpTimestampIso = _stmt.getText(_columnIndexOfTimestampIso)
					val _tmpEventType: String
					_tmpEventType = _stmt.getText(_columnIndexOfEventType)
					val _tmpCategory: String
					_tmpCategory = _stmt.getText(_columnIndexOfCategory)
					val _tmpClientId: String
					_tmpClientId = _stmt.getText(_columnIndexOfClientId)
					val _tmpOperatorId: String
					_tmpOperatorId = _stmt.getText(_columnIndexOfOperatorId)
					val _tmpTseSerialNumber: String
					_tmpTseSerialNumber = _stmt.getText(_columnIndexOfTseSerialNumber)
					val _tmpBsiCertId: String
					_tmpBsiCertId = _stmt.getText(_columnIndexOfBsiCertId)
					// NULL handling here matches the flow reads: a missing transaction number
					// becomes null in the entity, never 0.
					val _tmpTransactionNumber: Long?
					if (_stmt.isNull(_columnIndexOfTransactionNumber)) {
						_tmpTransactionNumber = null
					} else {
						_tmpTransactionNumber = _stmt.getLong(_columnIndexOfTransactionNumber)
					}
					val _tmpOrderId: String?
					if (_stmt.isNull(_columnIndexOfOrderId)) {
						_tmpOrderId = null
					} else {
						_tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
					}
					val _tmpTableNumber: Int?
					if (_stmt.isNull(_columnIndexOfTableNumber)) {
						_tmpTableNumber = null
					} else {
						_tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
					}
					val _tmpAmountTotal: Double?
					if (_stmt.isNull(_columnIndexOfAmountTotal)) {
						_tmpAmountTotal = null
					} else {
						_tmpAmountTotal = _stmt.getDouble(_columnIndexOfAmountTotal)
					}
					val _tmpVat19: Double?
					if (_stmt.isNull(_columnIndexOfVat19)) {
						_tmpVat19 = null
					} else {
						_tmpVat19 = _stmt.getDouble(_columnIndexOfVat19)
					}
					val _tmpVat7: Double?
					if (_stmt.isNull(_columnIndexOfVat7)) {
						_tmpVat7 = null
					} else {
						_tmpVat7 = _stmt.getDouble(_columnIndexOfVat7)
					}
					val _tmpPaymentMethod: String?
					if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
						_tmpPaymentMethod = null
					} else {
						_tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
					}
					val _tmpPrinterId: String?
					if (_stmt.isNull(_columnIndexOfPrinterId)) {
						_tmpPrinterId = null
					} else {
						_tmpPrinterId = _stmt.getText(_columnIndexOfPrinterId)
					}
					val _tmpPrinterName: String?
					if (_stmt.isNull(_columnIndexOfPrinterName)) {
						_tmpPrinterName = null
					} else {
						_tmpPrinterName = _stmt.getText(_columnIndexOfPrinterName)
					}
					val _tmpPrinterStation: String?
					if (_stmt.isNull(_columnIndexOfPrinterStation)) {
						_tmpPrinterStation = null
					} else {
						_tmpPrinterStation = _stmt.getText(_columnIndexOfPrinterStation)
					}
					val _tmpPrinterConnectionType: String?
					if (_stmt.isNull(_columnIndexOfPrinterConnectionType)) {
						_tmpPrinterConnectionType = null
					} else {
						_tmpPrinterConnectionType = _stmt.getText(_columnIndexOfPrinterConnectionType)
					}
					val _tmpSlipType: String?
					if (_stmt.isNull(_columnIndexOfSlipType)) {
						_tmpSlipType = null
					} else {
						_tmpSlipType = _stmt.getText(_columnIndexOfSlipType)
					}
					val _tmpSlipContentSha256: String?
					if (_stmt.isNull(_columnIndexOfSlipContentSha256)) {
						_tmpSlipContentSha256 = null
					} else {
						_tmpSlipContentSha256 = _stmt.getText(_columnIndexOfSlipContentSha256)
					}
					val _tmpSlipLengthChars: Int?
					if (_stmt.isNull(_columnIndexOfSlipLengthChars)) {
						_tmpSlipLengthChars = null
					} else {
						_tmpSlipLengthChars = _stmt.getLong(_columnIndexOfSlipLengthChars).toInt()
					}
					val _tmpIsReprint: Boolean
					val _tmp: Int
					_tmp = _stmt.getLong(_columnIndexOfIsReprint).toInt()
					_tmpIsReprint = _tmp != 0
					val _tmpReprintCount: Int
					_tmpReprintCount = _stmt.getLong(_columnIndexOfReprintCount).toInt()
					val _tmpIsRerouted: Boolean
					val _tmp_1: Int
					_tmp_1 = _stmt.getLong(_columnIndexOfIsRerouted).toInt()
					_tmpIsRerouted = _tmp_1 != 0
					val _tmpIntendedPrinterId: String?
					if (_stmt.isNull(_columnIndexOfIntendedPrinterId)) {
						_tmpIntendedPrinterId = null
					} else {
						_tmpIntendedPrinterId = _stmt.getText(_columnIndexOfIntendedPrinterId)
					}
					val _tmpRawContent: String
					_tmpRawContent = _stmt.getText(_columnIndexOfRawContent)
					val _tmpContentDigestSha256: String
					_tmpContentDigestSha256 = _stmt.getText(_columnIndexOfContentDigestSha256)
					val _tmpPreviousHash: String
					_tmpPreviousHash = _stmt.getText(_columnIndexOfPreviousHash)
					val _tmpCurrentHash: String
					_tmpCurrentHash = _stmt.getText(_columnIndexOfCurrentHash)
					val _tmpSignatureAlgorithm: String
					_tmpSignatureAlgorithm = _stmt.getText(_columnIndexOfSignatureAlgorithm)
					val _tmpSignatureValue: String
					_tmpSignatureValue = _stmt.getText(_columnIndexOfSignatureValue)
					val _tmpIsOfflineBuffered: Boolean
					val _tmp_2: Int
					_tmp_2 = _stmt.getLong(_columnIndexOfIsOfflineBuffered).toInt()
					_tmpIsOfflineBuffered = _tmp_2 != 0
					// The positional order of the arguments is the same as in every other read in
					// this class. If the entity's constructor changes, all eight row-building
					// sites must change together.
					_item = BsiAuditLogEntity(_tmpId,_tmpLogIndex,_tmpTimestamp,_tmpTimestampIso,_tmpEventType,_tmpCategory,_tmpClientId,_tmpOperatorId,_tmpTseSerialNumber,_tmpBsiCertId,_tmpTransactionNumber,_tmpOrderId,_tmpTableNumber,_tmpAmountTotal,_tmpVat19,_tmpVat7,_tmpPaymentMethod,_tmpPrinterId,_tmpPrinterName,_tmpPrinterStation,_tmpPrinterConnectionType,_tmpSlipType,_tmpSlipContentSha256,_tmpSlipLengthChars,_tmpIsReprint,_tmpReprintCount,_tmpIsRerouted,_tmpIntendedPrinterId,_tmpRawContent,_tmpContentDigestSha256,_tmpPreviousHash,_tmpCurrentHash,_tmpSignatureAlgorithm,_tmpSignatureValue,_tmpIsOfflineBuffered)
					_result.add(_item)
				}
				// Returned as the result of performSuspending, and so of this suspend function.
				_result
			} finally {
				// The statement is released before the connection goes back to the database.
				_stmt.close()
			}
		}
	}

	/**
	 * Returns at most limit rows with the highest logIndex, newest first. With limit 20 and 5 rows
	 * stored, all 5 come back. A limit of 0 gives an empty list. In SQLite a negative limit means
	 * no upper bound, so every row is returned.
	 */
	public override suspend fun getRecentAuditLogs(limit: Int): List<BsiAuditLogEntity> {
		val _sql: String = "SELECT * FROM bsi_audit_logs ORDER BY logIndex DESC LIMIT ?"
		// This is a one-shot read like getAllAuditLogsOrderedAsc, so it does not observe later
		// changes to the table.
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				// Placeholder numbering starts at 1. LIMIT ? is the only placeholder in this
				// query, so _argIndex stays 1.
				var _argIndex: Int = 1
				// The Int limit is widened to Long because binding only accepts 64-bit integers.
				// For example, 20 is bound as 20L.
				_stmt.bindLong(_argIndex, limit.toLong())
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
				// The list holds at most limit entries, already in descending logIndex order from
				// SQL, so no sorting is done in Kotlin.
				val _result: MutableList<BsiAuditLogEntity> = mutableListOf()
				// When fewer rows exist than the limit, the loop simply ends early when step
				// returns false.
				while (_stmt.step()) {
					val _item: BsiAuditLogEntity
					val _tmpId: String
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpLogIndex: Long
					_tmpLogIndex = _stmt.getLong(_columnIndexOfLogIndex)
					val _tmpTimestamp: Long
					_tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
					val _tmpTimestampIso: String
					_tmpTimestampIso = _stmt.getText(_columnIndexOfTimestampIso)
					val _tmpEventType: String
					_tmpEventType = _stmt.getText(_columnIndexOfEventType)
					val _tmpCategory: String
					_tmpCategory = _stmt.getText(_columnIndexOfCategory)
					val _tmpClientId: String
					_tmpClientId = _stmt.getText(_columnIndexOfClientId)
					val _tmpOperatorId: String
					_tmpOperatorId = _stmt.getText(_columnIndexOfOperatorId)
					val _tmpTseSerialNumber: String
					_tmpTseSerialNumber = _stmt.getText(_columnIndexOfTseSerialNumber)
					val _tmpBsiCertId: String
					_tmpBsiCertId = _stmt.getText(_columnIndexOfBsiCertId)
					val _tmpTransactionNumber: Long?
					if (_stmt.isNull(_columnIndexOfTransactionNumber)) {
						_tmpTransactionNumber = null
					} else {
						_tmpTransactionNumber = _stmt.getLong(_columnIndexOfTransactionNumber)
					}
					val _tmpOrderId: String?
					if (_stmt.isNull(_columnIndexOfOrderId)) {
						_tmpOrderId = null
					} else {
						_tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
					}
					val _tmpTableNumber: Int?
					if (_stmt.isNull(_columnIndexOfTableNumber)) {
						_tmpTableNumber = null
					} else {
						_tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
					}
					val _tmpAmountTotal: Double?
					if (_stmt.isNull(_columnIndexOfAmountTotal)) {
						_tmpAmountTotal = null
					} else {
						_tmpAmountTotal = _stmt.getDouble(_columnIndexOfAmountTotal)
					}
					val _tmpVat19: Double?
					if (_stmt.isNull(_columnIndexOfVat19)) {
						_tmpVat19 = null
					} else {
						_tmpVat19 = _stmt.getDouble(_columnIndexOfVat19)
					}
					val _tmpVat7: Double?
					if (_stmt.isNull(_columnIndexOfVat7)) {
						_tmpVat7 = null
					} else {
						_tmpVat7 = _stmt.getDouble(_columnIndexOfVat7)
					}
					val _tmpPaymentMethod: String?
					if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
						_tmpPaymentMethod = null
					} else {
						_tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
					}
					val _tmpPrinterId: String?
					if (_stmt.isNull(_columnIndexOfPrinterId)) {
						_tmpPrinterId = null
					} else {
						_tmpPrinterId = _stmt.getText(_columnIndexOfPrinterId)
					}
					val _tmpPrinterName: String?
					if (_stmt.isNull(_columnIndexOfPrinterName)) {
						_tmpPrinterName = null
					} else {
						_tmpPrinterName = _stmt.getText(_columnIndexOfPrinterName)
					}
					val _tmpPrinterStation: String?
					if (_stmt.isNull(_columnIndexOfPrinterStation)) {
						_tmpPrinterStation = null
					} else {
						_tmpPrinterStation = _stmt.getText(_columnIndexOfPrinterStation)
					}
					val _tmpPrinterConnectionType: String?
					if (_stmt.isNull(_columnIndexOfPrinterConnectionType)) {
						_tmpPrinterConnectionType = null
					} else {
						_tmpPrinterConnectionType = _stmt.getText(_columnIndexOfPrinterConnectionType)
					}
					val _tmpSlipType: String?
					if (_stmt.isNull(_columnIndexOfSlipType)) {
						_tmpSlipType = null
					} else {
						_tmpSlipType = _stmt.getText(_columnIndexOfSlipType)
					}
					val _tmpSlipContentSha256: String?
					if (_stmt.isNull(_columnIndexOfSlipContentSha256)) {
						_tmpSlipContentSha256 = null
					} else {
						_tmpSlipContentSha256 = _stmt.getText(_columnIndexOfSlipContentSha256)
					}
					val _tmpSlipLengthChars: Int?
					if (_stmt.isNull(_columnIndexOfSlipLengthChars)) {
						_tmpSlipLengthChars = null
					} else {
						_tmpSlipLengthChars = _stmt.getLong(_columnIndexOfSlipLengthChars).toInt()
					}
					val _tmpIsReprint: Boolean
					val _tmp: Int
					_tmp = _stmt.getLong(_columnIndexOfIsReprint).toInt()
					_tmpIsReprint = _tmp != 0
					val _tmpReprintCount: Int
					_tmpReprintCount = _stmt.getLong(_columnIndexOfReprintCount).toInt()
					val _tmpIsRerouted: Boolean
					val _tmp_1: Int
					_tmp_1 = _stmt.getLong(_columnIndexOfIsRerouted).toInt()
					_tmpIsRerouted = _tmp_1 != 0
					val _tmpIntendedPrinterId: String?
					if (_stmt.isNull(_columnIndexOfIntendedPrinterId)) {
						_tmpIntendedPrinterId = null
					} else {
						_tmpIntendedPrinterId = _stmt.getText(_columnIndexOfIntendedPrinterId)
					}
					val _tmpRawContent: String
					_tmpRawContent = _stmt.getText(_columnIndexOfRawContent)
					val _tmpContentDigestSha256: String
					_tmpContentDigestSha256 = _stmt.getText(_columnIndexOfContentDigestSha256)
					val _tmpPreviousHash: String
					_tmpPreviousHash = _stmt.getText(_columnIndexOfPreviousHash)
					val _tmpCurrentHash: String
					_tmpCurrentHash = _stmt.getText(_columnIndexOfCurrentHash)
					val _tmpSignatureAlgorithm: String
					_tmpSignatureAlgorithm = _stmt.getText(_columnIndexOfSignatureAlgorithm)
					val _tmpSignatureValue: String
					_tmpSignatureValue = _stmt.getText(_columnIndexOfSignatureValue)
					val _tmpIsOfflineBuffered: Boolean
					val _tmp_2: Int
					_tmp_2 = _stmt.getLong(_columnIndexOfIsOfflineBuffered).toInt()
					_tmpIsOfflineBuffered = _tmp_2 != 0
					// Each row becomes a new entity, and entities are not reused across rows or
					// calls.
					_item = BsiAuditLogEntity(_tmpId,_tmpLogIndex,_tmpTimestamp,_tmpTimestampIso,_tmpEventType,_tmpCategory,_tmpClientId,_tmpOperatorId,_tmpTseSerialNumber,_tmpBsiCertId,_tmpTransactionNumber,_tmpOrderId,_tmpTableNumber,_tmpAmountTotal,_tmpVat19,_tmpVat7,_tmpPaymentMethod,_tmpPrinterId,_tmpPrinterName,_tmpPrinterStation,_tmpPrinterConnectionType,_tmpSlipType,_tmpSlipContentSha256,_tmpSlipLengthChars,_tmpIsReprint,_tmpReprintCount,_tmpIsRerouted,_tmpIntendedPrinterId,_tmpRawContent,_tmpContentDigestSha256,_tmpPreviousHash,_tmpCurrentHash,_tmpSignatureAlgorithm,_tmpSignatureValue,_tmpIsOfflineBuffered)
					_result.add(_item)
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	/**
	 * Observes the rows whose category equals the given text, newest first. The query re-runs on
	 * every write to the table, including writes to rows of other categories, and each re-run
	 * emits the full filtered list again.
	 */
	public override fun getAuditLogsByCategoryFlow(category: String): Flow<List<BsiAuditLogEntity>> {
		val _sql: String = "SELECT * FROM bsi_audit_logs WHERE category = ? ORDER BY logIndex DESC"
		// Like getAllAuditLogsFlow, this flow is tied to the single table name bsi_audit_logs and
		// is not wrapped in a transaction.
		return createFlow(__db, false, arrayOf("bsi_audit_logs")) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				var _argIndex: Int = 1
				// Binds the caller's category text at placeholder 1. A category that no row has,
				// or an empty string that no row stores, gives empty lists on every emission.
				_stmt.bindText(_argIndex, category)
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
				// If nothing matches, the list stays empty and the flow emits it without error.
				val _result: MutableList<BsiAuditLogEntity> = mutableListOf()
				// Rows arrive already filtered by the WHERE clause, so no Kotlin-side filtering
				// happens in this loop.
				while (_stmt.step()) {
					val _item: BsiAuditLogEntity
					val _tmpId: String
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpLogIndex: Long
					_tmpLogIndex = _stmt.getLong(_columnIndexOfLogIndex)
					val _tmpTimestamp: Long
					_tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
					val _tmpTimestampIso: String
					_tmpTimestampIso = _stmt.getText(_columnIndexOfTimestampIso)
					val _tmpEventType: String
					_tmpEventType = _stmt.getText(_columnIndexOfEventType)
					val _tmpCategory: String
					_tmpCategory = _stmt.getText(_columnIndexOfCategory)
					val _tmpClientId: String
					_tmpClientId = _stmt.getText(_columnIndexOfClientId)
					val _tmpOperatorId: String
					_tmpOperatorId = _stmt.getText(_columnIndexOfOperatorId)
					val _tmpTseSerialNumber: String
					_tmpTseSerialNumber = _stmt.getText(_columnIndexOfTseSerialNumber)
					val _tmpBsiCertId: String
					_tmpBsiCertId = _stmt.getText(_columnIndexOfBsiCertId)
					val _tmpTransactionNumber: Long?
					if (_stmt.isNull(_columnIndexOfTransactionNumber)) {
						_tmpTransactionNumber = null
					} else {
						_tmpTransactionNumber = _stmt.getLong(_columnIndexOfTransactionNumber)
					}
					val _tmpOrderId: String?
					if (_stmt.isNull(_columnIndexOfOrderId)) {
						_tmpOrderId = null
					} else {
						_tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
					}
					val _tmpTableNumber: Int?
					if (_stmt.isNull(_columnIndexOfTableNumber)) {
						_tmpTableNumber = null
					} else {
						_tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
					}
					val _tmpAmountTotal: Double?
					if (_stmt.isNull(_columnIndexOfAmountTotal)) {
						_tmpAmountTotal = null
					} else {
						_tmpAmountTotal = _stmt.getDouble(_columnIndexOfAmountTotal)
					}
					val _tmpVat19: Double?
					if (_stmt.isNull(_columnIndexOfVat19)) {
						_tmpVat19 = null
					} else {
						_tmpVat19 = _stmt.getDouble(_columnIndexOfVat19)
					}
					val _tmpVat7: Double?
					if (_stmt.isNull(_columnIndexOfVat7)) {
						_tmpVat7 = null
					} else {
						_tmpVat7 = _stmt.getDouble(_columnIndexOfVat7)
					}
					val _tmpPaymentMethod: String?
					if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
						_tmpPaymentMethod = null
					} else {
						_tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
					}
					val _tmpPrinterId: String?
					if (_stmt.isNull(_columnIndexOfPrinterId)) {
						_tmpPrinterId = null
					} else {
						_tmpPrinterId = _stmt.getText(_columnIndexOfPrinterId)
					}
					val _tmpPrinterName: String?
					if (_stmt.isNull(_columnIndexOfPrinterName)) {
						_tmpPrinterName = null
					} else {
						_tmpPrinterName = _stmt.getText(_columnIndexOfPrinterName)
					}
					val _tmpPrinterStation: String?
					if (_stmt.isNull(_columnIndexOfPrinterStation)) {
						_tmpPrinterStation = null
					} else {
						_tmpPrinterStation = _stmt.getText(_columnIndexOfPrinterStation)
					}
					val _tmpPrinterConnectionType: String?
					if (_stmt.isNull(_columnIndexOfPrinterConnectionType)) {
						_tmpPrinterConnectionType = null
					} else {
						_tmpPrinterConnectionType = _stmt.getText(_columnIndexOfPrinterConnectionType)
					}
					val _tmpSlipType: String?
					if (_stmt.isNull(_columnIndexOfSlipType)) {
						_tmpSlipType = null
					} else {
						_tmpSlipType = _stmt.getText(_columnIndexOfSlipType)
					}
					val _tmpSlipContentSha256: String?
					if (_stmt.isNull(_columnIndexOfSlipContentSha256)) {
						_tmpSlipContentSha256 = null
					} else {
						_tmpSlipContentSha256 = _stmt.getText(_columnIndexOfSlipContentSha256)
					}
					val _tmpSlipLengthChars: Int?
					if (_stmt.isNull(_columnIndexOfSlipLengthChars)) {
						_tmpSlipLengthChars = null
					} else {
						_tmpSlipLengthChars = _stmt.getLong(_columnIndexOfSlipLengthChars).toInt()
					}
					val _tmpIsReprint: Boolean
					val _tmp: Int
					_tmp = _stmt.getLong(_columnIndexOfIsReprint).toInt()
					_tmpIsReprint = _tmp != 0
					val _tmpReprintCount: Int
					_tmpReprintCount = _stmt.getLong(_columnIndexOfReprintCount).toInt()
					val _tmpIsRerouted: Boolean
					val _tmp_1: Int
					_tmp_1 = _stmt.getLong(_columnIndexOfIsRerouted).toInt()
					_tmpIsRerouted = _tmp_1 != 0
					val _tmpIntendedPrinterId: String?
					if (_stmt.isNull(_columnIndexOfIntendedPrinterId)) {
						_tmpIntendedPrinterId = null
					} else {
						_tmpIntendedPrinterId = _stmt.getText(_columnIndexOfIntendedPrinterId)
					}
					val _tmpRawContent: String
					_tmpRawContent = _stmt.getText(_columnIndexOfRawContent)
					val _tmpContentDigestSha256: String
					_tmpContentDigestSha256 = _stmt.getText(_columnIndexOfContentDigestSha256)
					val _tmpPreviousHash: String
					_tmpPreviousHash = _stmt.getText(_columnIndexOfPreviousHash)
					val _tmpCurrentHash: String
					_tmpCurrentHash = _stmt.getText(_columnIndexOfCurrentHash)
					val _tmpSignatureAlgorithm: String
					_tmpSignatureAlgorithm = _stmt.getText(_columnIndexOfSignatureAlgorithm)
					val _tmpSignatureValue: String
					_tmpSignatureValue = _stmt.getText(_columnIndexOfSignatureValue)
					val _tmpIsOfflineBuffered: Boolean
					val _tmp_2: Int
					_tmp_2 = _stmt.getLong(_columnIndexOfIsOfflineBuffered).toInt()
					_tmpIsOfflineBuffered = _tmp_2 != 0
					// The category value read back here always equals the bound argument, because
					// of the WHERE clause.
					_item = BsiAuditLogEntity(_tmpId,_tmpLogIndex,_tmpTimestamp,_tmpTimestampIso,_tmpEventType,_tmpCategory,_tmpClientId,_tmpOperatorId,_tmpTseSerialNumber,_tmpBsiCertId,_tmpTransactionNumber,_tmpOrderId,_tmpTableNumber,_tmpAmountTotal,_tmpVat19,_tmpVat7,_tmpPaymentMethod,_tmpPrinterId,_tmpPrinterName,_tmpPrinterStation,_tmpPrinterConnectionType,_tmpSlipType,_tmpSlipContentSha256,_tmpSlipLengthChars,_tmpIsReprint,_tmpReprintCount,_tmpIsRerouted,_tmpIntendedPrinterId,_tmpRawContent,_tmpContentDigestSha256,_tmpPreviousHash,_tmpCurrentHash,_tmpSignatureAlgorithm,_tmpSignatureValue,_tmpIsOfflineBuffered)
					_result.add(_item)
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	/**
	 * Works like getAuditLogsByCategoryFlow, but the category is fixed to the literal 'PRINTER'
	 * inside the SQL, so nothing is bound. A row is matched only when its stored category compares
	 * equal to that literal.
	 */
	public override fun getPrinterAuditLogsFlow(): Flow<List<BsiAuditLogEntity>> {
		// The filter value is written into the SQL text itself, so changing it means editing this
		// string, not passing an argument.
		val _sql: String = "SELECT * FROM bsi_audit_logs WHERE category = 'PRINTER' ORDER BY logIndex DESC"
		// The flow still re-runs on writes to any row of the table, not only on writes to printer
		// rows.
		return createFlow(__db, false, arrayOf("bsi_audit_logs")) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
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
				// For printer rows, the printer columns are read the same way as in every other
				// query. Any of them can still be null if the entity left them unset.
				val _result: MutableList<BsiAuditLogEntity> = mutableListOf()
				while (_stmt.step()) {
					val _item: BsiAuditLogEntity
					val _tmpId: String
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpLogIndex: Long
					_tmpLogIndex = _stmt.getLong(_columnIndexOfLogIndex)
					val _tmpTimestamp: Long
					_tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
					val _tmpTimestampIso: String
					_tmpTimestampIso = _stmt.getText(_columnIndexOfTimestampIso)
					val _tmpEventType: String
					_tmpEventType = _stmt.getText(_columnIndexOfEventType)
					val _tmpCategory: String
					_tmpCategory = _stmt.getText(_columnIndexOfCategory)
					val _tmpClientId: String
					_tmpClientId = _stmt.getText(_columnIndexOfClientId)
					val _tmpOperatorId: String
					_tmpOperatorId = _stmt.getText(_columnIndexOfOperatorId)
					val _tmpTseSerialNumber: String
					_tmpTseSerialNumber = _stmt.getText(_columnIndexOfTseSerialNumber)
					val _tmpBsiCertId: String
					_tmpBsiCertId = _stmt.getText(_columnIndexOfBsiCertId)
					val _tmpTransactionNumber: Long?
					if (_stmt.isNull(_columnIndexOfTransactionNumber)) {
						_tmpTransactionNumber = null
					} else {
						_tmpTransactionNumber = _stmt.getLong(_columnIndexOfTransactionNumber)
					}
					val _tmpOrderId: String?
					if (_stmt.isNull(_columnIndexOfOrderId)) {
						_tmpOrderId = null
					} else {
						_tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
					}
					val _tmpTableNumber: Int?
					if (_stmt.isNull(_columnIndexOfTableNumber)) {
						_tmpTableNumber = null
					} else {
						_tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
					}
					val _tmpAmountTotal: Double?
					if (_stmt.isNull(_columnIndexOfAmountTotal)) {
						_tmpAmountTotal = null
					} else {
						_tmpAmountTotal = _stmt.getDouble(_columnIndexOfAmountTotal)
					}
					val _tmpVat19: Double?
					if (_stmt.isNull(_columnIndexOfVat19)) {
						_tmpVat19 = null
					} else {
						_tmpVat19 = _stmt.getDouble(_columnIndexOfVat19)
					}
					val _tmpVat7: Double?
					if (_stmt.isNull(_columnIndexOfVat7)) {
						_tmpVat7 = null
					} else {
						_tmpVat7 = _stmt.getDouble(_columnIndexOfVat7)
					}
					val _tmpPaymentMethod: String?
					if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
						_tmpPaymentMethod = null
					} else {
						_tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
					}
					val _tmpPrinterId: String?
					if (_stmt.isNull(_columnIndexOfPrinterId)) {
						_tmpPrinterId = null
					} else {
						_tmpPrinterId = _stmt.getText(_columnIndexOfPrinterId)
					}
					val _tmpPrinterName: String?
					if (_stmt.isNull(_columnIndexOfPrinterName)) {
						_tmpPrinterName = null
					} else {
						_tmpPrinterName = _stmt.getText(_columnIndexOfPrinterName)
					}
					val _tmpPrinterStation: String?
					if (_stmt.isNull(_columnIndexOfPrinterStation)) {
						_tmpPrinterStation = null
					} else {
						_tmpPrinterStation = _stmt.getText(_columnIndexOfPrinterStation)
					}
					val _tmpPrinterConnectionType: String?
					if (_stmt.isNull(_columnIndexOfPrinterConnectionType)) {
						_tmpPrinterConnectionType = null
					} else {
						_tmpPrinterConnectionType = _stmt.getText(_columnIndexOfPrinterConnectionType)
					}
					val _tmpSlipType: String?
					if (_stmt.isNull(_columnIndexOfSlipType)) {
						_tmpSlipType = null
					} else {
						_tmpSlipType = _stmt.getText(_columnIndexOfSlipType)
					}
					val _tmpSlipContentSha256: String?
					if (_stmt.isNull(_columnIndexOfSlipContentSha256)) {
						_tmpSlipContentSha256 = null
					} else {
						_tmpSlipContentSha256 = _stmt.getText(_columnIndexOfSlipContentSha256)
					}
					val _tmpSlipLengthChars: Int?
					if (_stmt.isNull(_columnIndexOfSlipLengthChars)) {
						_tmpSlipLengthChars = null
					} else {
						_tmpSlipLengthChars = _stmt.getLong(_columnIndexOfSlipLengthChars).toInt()
					}
					val _tmpIsReprint: Boolean
					val _tmp: Int
					_tmp = _stmt.getLong(_columnIndexOfIsReprint).toInt()
					_tmpIsReprint = _tmp != 0
					val _tmpReprintCount: Int
					_tmpReprintCount = _stmt.getLong(_columnIndexOfReprintCount).toInt()
					val _tmpIsRerouted: Boolean
					val _tmp_1: Int
					_tmp_1 = _stmt.getLong(_columnIndexOfIsRerouted).toInt()
					_tmpIsRerouted = _tmp_1 != 0
					val _tmpIntendedPrinterId: String?
					if (_stmt.isNull(_columnIndexOfIntendedPrinterId)) {
						_tmpIntendedPrinterId = null
					} else {
						_tmpIntendedPrinterId = _stmt.getText(_columnIndexOfIntendedPrinterId)
					}
					val _tmpRawContent: String
					_tmpRawContent = _stmt.getText(_columnIndexOfRawContent)
					val _tmpContentDigestSha256: String
					_tmpContentDigestSha256 = _stmt.getText(_columnIndexOfContentDigestSha256)
					val _tmpPreviousHash: String
					_tmpPreviousHash = _stmt.getText(_columnIndexOfPreviousHash)
					val _tmpCurrentHash: String
					_tmpCurrentHash = _stmt.getText(_columnIndexOfCurrentHash)
					val _tmpSignatureAlgorithm: String
					_tmpSignatureAlgorithm = _stmt.getText(_columnIndexOfSignatureAlgorithm)
					val _tmpSignatureValue: String
					_tmpSignatureValue = _stmt.getText(_columnIndexOfSignatureValue)
					val _tmpIsOfflineBuffered: Boolean
					val _tmp_2: Int
					_tmp_2 = _stmt.getLong(_columnIndexOfIsOfflineBuffered).toInt()
					_tmpIsOfflineBuffered = _tmp_2 != 0
					// Every entity emitted here has the category 'PRINTER', because of the WHERE
					// clause.
					_item = BsiAuditLogEntity(_tmpId,_tmpLogIndex,_tmpTimestamp,_tmpTimestampIso,_tmpEventType,_tmpCategory,_tmpClientId,_tmpOperatorId,_tmpTseSerialNumber,_tmpBsiCertId,_tmpTransactionNumber,_tmpOrderId,_tmpTableNumber,_tmpAmountTotal,_tmpVat19,_tmpVat7,_tmpPaymentMethod,_tmpPrinterId,_tmpPrinterName,_tmpPrinterStation,_tmpPrinterConnectionType,_tmpSlipType,_tmpSlipContentSha256,_tmpSlipLengthChars,_tmpIsReprint,_tmpReprintCount,_tmpIsRerouted,_tmpIntendedPrinterId,_tmpRawContent,_tmpContentDigestSha256,_tmpPreviousHash,_tmpCurrentHash,_tmpSignatureAlgorithm,_tmpSignatureValue,_tmpIsOfflineBuffered)
					_result.add(_item)
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	/**
	 * Works like getPrinterAuditLogsFlow, with the literal 'TRANSACTION' as the only category
	 * matched. Its emissions are newest first and follow every write to the table.
	 */
	public override fun getTransactionAuditLogsFlow(): Flow<List<BsiAuditLogEntity>> {
		// Without a bound argument, the same prepared SQL text is used on every re-run of the
		// flow.
		val _sql: String = "SELECT * FROM bsi_audit_logs WHERE category = 'TRANSACTION' ORDER BY logIndex DESC"
		return createFlow(__db, false, arrayOf("bsi_audit_logs")) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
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
				// When no transaction rows exist, each emission is an empty list.
				val _result: MutableList<BsiAuditLogEntity> = mutableListOf()
				while (_stmt.step()) {
					val _item: BsiAuditLogEntity
					val _tmpId: String
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpLogIndex: Long
					_tmpLogIndex = _stmt.getLong(_columnIndexOfLogIndex)
					val _tmpTimestamp: Long
					_tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
					val _tmpTimestampIso: String
					_tmpTimestampIso = _stmt.getText(_columnIndexOfTimestampIso)
					val _tmpEventType: String
					_tmpEventType = _stmt.getText(_columnIndexOfEventType)
					val _tmpCategory: String
					_tmpCategory = _stmt.getText(_columnIndexOfCategory)
					val _tmpClientId: String
					_tmpClientId = _stmt.getText(_columnIndexOfClientId)
					val _tmpOperatorId: String
					_tmpOperatorId = _stmt.getText(_columnIndexOfOperatorId)
					val _tmpTseSerialNumber: String
					_tmpTseSerialNumber = _stmt.getText(_columnIndexOfTseSerialNumber)
					val _tmpBsiCertId: String
					_tmpBsiCertId = _stmt.getText(_columnIndexOfBsiCertId)
					val _tmpTransactionNumber: Long?
					if (_stmt.isNull(_columnIndexOfTransactionNumber)) {
						_tmpTransactionNumber = null
					} else {
						_tmpTransactionNumber = _stmt.getLong(_columnIndexOfTransactionNumber)
					}
					val _tmpOrderId: String?
					if (_stmt.isNull(_columnIndexOfOrderId)) {
						_tmpOrderId = null
					} else {
						_tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
					}
					val _tmpTableNumber: Int?
					if (_stmt.isNull(_columnIndexOfTableNumber)) {
						_tmpTableNumber = null
					} else {
						_tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
					}
					val _tmpAmountTotal: Double?
					if (_stmt.isNull(_columnIndexOfAmountTotal)) {
						_tmpAmountTotal = null
					} else {
						_tmpAmountTotal = _stmt.getDouble(_columnIndexOfAmountTotal)
					}
					val _tmpVat19: Double?
					if (_stmt.isNull(_columnIndexOfVat19)) {
						_tmpVat19 = null
					} else {
						_tmpVat19 = _stmt.getDouble(_columnIndexOfVat19)
					}
					val _tmpVat7: Double?
					if (_stmt.isNull(_columnIndexOfVat7)) {
						_tmpVat7 = null
					} else {
						_tmpVat7 = _stmt.getDouble(_columnIndexOfVat7)
					}
					val _tmpPaymentMethod: String?
					if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
						_tmpPaymentMethod = null
					} else {
						_tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
					}
					val _tmpPrinterId: String?
					if (_stmt.isNull(_columnIndexOfPrinterId)) {
						_tmpPrinterId = null
					} else {
						_tmpPrinterId = _stmt.getText(_columnIndexOfPrinterId)
					}
					val _tmpPrinterName: String?
					if (_stmt.isNull(_columnIndexOfPrinterName)) {
						_tmpPrinterName = null
					} else {
						_tmpPrinterName = _stmt.getText(_columnIndexOfPrinterName)
					}
					val _tmpPrinterStation: String?
					if (_stmt.isNull(_columnIndexOfPrinterStation)) {
						_tmpPrinterStation = null
					} else {
						_tmpPrinterStation = _stmt.getText(_columnIndexOfPrinterStation)
					}
					val _tmpPrinterConnectionType: String?
					if (_stmt.isNull(_columnIndexOfPrinterConnectionType)) {
						_tmpPrinterConnectionType = null
					} else {
						_tmpPrinterConnectionType = _stmt.getText(_columnIndexOfPrinterConnectionType)
					}
					val _tmpSlipType: String?
					if (_stmt.isNull(_columnIndexOfSlipType)) {
						_tmpSlipType = null
					} else {
						_tmpSlipType = _stmt.getText(_columnIndexOfSlipType)
					}
					val _tmpSlipContentSha256: String?
					if (_stmt.isNull(_columnIndexOfSlipContentSha256)) {
						_tmpSlipContentSha256 = null
					} else {
						_tmpSlipContentSha256 = _stmt.getText(_columnIndexOfSlipContentSha256)
					}
					val _tmpSlipLengthChars: Int?
					if (_stmt.isNull(_columnIndexOfSlipLengthChars)) {
						_tmpSlipLengthChars = null
					} else {
						_tmpSlipLengthChars = _stmt.getLong(_columnIndexOfSlipLengthChars).toInt()
					}
					val _tmpIsReprint: Boolean
					val _tmp: Int
					_tmp = _stmt.getLong(_columnIndexOfIsReprint).toInt()
					_tmpIsReprint = _tmp != 0
					val _tmpReprintCount: Int
					_tmpReprintCount = _stmt.getLong(_columnIndexOfReprintCount).toInt()
					val _tmpIsRerouted: Boolean
					val _tmp_1: Int
					_tmp_1 = _stmt.getLong(_columnIndexOfIsRerouted).toInt()
					_tmpIsRerouted = _tmp_1 != 0
					val _tmpIntendedPrinterId: String?
					if (_stmt.isNull(_columnIndexOfIntendedPrinterId)) {
						_tmpIntendedPrinterId = null
					} else {
						_tmpIntendedPrinterId = _stmt.getText(_columnIndexOfIntendedPrinterId)
					}
					val _tmpRawContent: String
					_tmpRawContent = _stmt.getText(_columnIndexOfRawContent)
					val _tmpContentDigestSha256: String
					_tmpContentDigestSha256 = _stmt.getText(_columnIndexOfContentDigestSha256)
					val _tmpPreviousHash: String
					_tmpPreviousHash = _stmt.getText(_columnIndexOfPreviousHash)
					val _tmpCurrentHash: String
					_tmpCurrentHash = _stmt.getText(_columnIndexOfCurrentHash)
					val _tmpSignatureAlgorithm: String
					_tmpSignatureAlgorithm = _stmt.getText(_columnIndexOfSignatureAlgorithm)
					val _tmpSignatureValue: String
					_tmpSignatureValue = _stmt.getText(_columnIndexOfSignatureValue)
					val _tmpIsOfflineBuffered: Boolean
					val _tmp_2: Int
					_tmp_2 = _stmt.getLong(_columnIndexOfIsOfflineBuffered).toInt()
					_tmpIsOfflineBuffered = _tmp_2 != 0
					// Each row's transaction number is read as nullable, since the category filter
					// does not require that column to be set.
					_item = BsiAuditLogEntity(_tmpId,_tmpLogIndex,_tmpTimestamp,_tmpTimestampIso,_tmpEventType,_tmpCategory,_tmpClientId,_tmpOperatorId,_tmpTseSerialNumber,_tmpBsiCertId,_tmpTransactionNumber,_tmpOrderId,_tmpTableNumber,_tmpAmountTotal,_tmpVat19,_tmpVat7,_tmpPaymentMethod,_tmpPrinterId,_tmpPrinterName,_tmpPrinterStation,_tmpPrinterConnectionType,_tmpSlipType,_tmpSlipContentSha256,_tmpSlipLengthChars,_tmpIsReprint,_tmpReprintCount,_tmpIsRerouted,_tmpIntendedPrinterId,_tmpRawContent,_tmpContentDigestSha256,_tmpPreviousHash,_tmpCurrentHash,_tmpSignatureAlgorithm,_tmpSignatureValue,_tmpIsOfflineBuffered)
					_result.add(_item)
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	/**
	 * Returns the rows carrying one transaction number, in ascending logIndex. Rows whose
	 * transactionNumber is NULL never match, because NULL = ? is never true in SQL. A number that
	 * appears in no row gives an empty list.
	 */
	public override suspend fun getLogsForTransaction(txNumber: Long): List<BsiAuditLogEntity> {
		val _sql: String = "SELECT * FROM bsi_audit_logs WHERE transactionNumber = ? ORDER BY logIndex ASC"
		// This is a read-only snapshot without a transaction, so entries added after the query
		// runs are not included.
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				var _argIndex: Int = 1
				// txNumber is already a Long, so it is bound directly at placeholder 1, with no
				// widening.
				_stmt.bindLong(_argIndex, txNumber)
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
				// Matching rows are collected in ascending logIndex, the reverse of the order used
				// by the flows.
				val _result: MutableList<BsiAuditLogEntity> = mutableListOf()
				while (_stmt.step()) {
					val _item: BsiAuditLogEntity
					val _tmpId: String
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpLogIndex: Long
					_tmpLogIndex = _stmt.getLong(_columnIndexOfLogIndex)
					val _tmpTimestamp: Long
					_tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
					val _tmpTimestampIso: String
					_tmpTimestampIso = _stmt.getText(_columnIndexOfTimestampIso)
					val _tmpEventType: String
					_tmpEventType = _stmt.getText(_columnIndexOfEventType)
					val _tmpCategory: String
					_tmpCategory = _stmt.getText(_columnIndexOfCategory)
					val _tmpClientId: String
					_tmpClientId = _stmt.getText(_columnIndexOfClientId)
					val _tmpOperatorId: String
					_tmpOperatorId = _stmt.getText(_columnIndexOfOperatorId)
					val _tmpTseSerialNumber: String
					_tmpTseSerialNumber = _stmt.getText(_columnIndexOfTseSerialNumber)
					val _tmpBsiCertId: String
					_tmpBsiCertId = _stmt.getText(_columnIndexOfBsiCertId)
					val _tmpTransactionNumber: Long?
					if (_stmt.isNull(_columnIndexOfTransactionNumber)) {
						_tmpTransactionNumber = null
					} else {
						_tmpTransactionNumber = _stmt.getLong(_columnIndexOfTransactionNumber)
					}
					val _tmpOrderId: String?
					if (_stmt.isNull(_columnIndexOfOrderId)) {
						_tmpOrderId = null
					} else {
						_tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
					}
					val _tmpTableNumber: Int?
					if (_stmt.isNull(_columnIndexOfTableNumber)) {
						_tmpTableNumber = null
					} else {
						_tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
					}
					val _tmpAmountTotal: Double?
					if (_stmt.isNull(_columnIndexOfAmountTotal)) {
						_tmpAmountTotal = null
					} else {
						_tmpAmountTotal = _stmt.getDouble(_columnIndexOfAmountTotal)
					}
					val _tmpVat19: Double?
					if (_stmt.isNull(_columnIndexOfVat19)) {
						_tmpVat19 = null
					} else {
						_tmpVat19 = _stmt.getDouble(_columnIndexOfVat19)
					}
					val _tmpVat7: Double?
					if (_stmt.isNull(_columnIndexOfVat7)) {
						_tmpVat7 = null
					} else {
						_tmpVat7 = _stmt.getDouble(_columnIndexOfVat7)
					}
					val _tmpPaymentMethod: String?
					if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
						_tmpPaymentMethod = null
					} else {
						_tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
					}
					val _tmpPrinterId: String?
					if (_stmt.isNull(_columnIndexOfPrinterId)) {
						_tmpPrinterId = null
					} else {
						_tmpPrinterId = _stmt.getText(_columnIndexOfPrinterId)
					}
					val _tmpPrinterName: String?
					if (_stmt.isNull(_columnIndexOfPrinterName)) {
						_tmpPrinterName = null
					} else {
						_tmpPrinterName = _stmt.getText(_columnIndexOfPrinterName)
					}
					val _tmpPrinterStation: String?
					if (_stmt.isNull(_columnIndexOfPrinterStation)) {
						_tmpPrinterStation = null
					} else {
						_tmpPrinterStation = _stmt.getText(_columnIndexOfPrinterStation)
					}
					val _tmpPrinterConnectionType: String?
					if (_stmt.isNull(_columnIndexOfPrinterConnectionType)) {
						_tmpPrinterConnectionType = null
					} else {
						_tmpPrinterConnectionType = _stmt.getText(_columnIndexOfPrinterConnectionType)
					}
					val _tmpSlipType: String?
					if (_stmt.isNull(_columnIndexOfSlipType)) {
						_tmpSlipType = null
					} else {
						_tmpSlipType = _stmt.getText(_columnIndexOfSlipType)
					}
					val _tmpSlipContentSha256: String?
					if (_stmt.isNull(_columnIndexOfSlipContentSha256)) {
						_tmpSlipContentSha256 = null
					} else {
						_tmpSlipContentSha256 = _stmt.getText(_columnIndexOfSlipContentSha256)
					}
					val _tmpSlipLengthChars: Int?
					if (_stmt.isNull(_columnIndexOfSlipLengthChars)) {
						_tmpSlipLengthChars = null
					} else {
						_tmpSlipLengthChars = _stmt.getLong(_columnIndexOfSlipLengthChars).toInt()
					}
					val _tmpIsReprint: Boolean
					val _tmp: Int
					_tmp = _stmt.getLong(_columnIndexOfIsReprint).toInt()
					_tmpIsReprint = _tmp != 0
					val _tmpReprintCount: Int
					_tmpReprintCount = _stmt.getLong(_columnIndexOfReprintCount).toInt()
					val _tmpIsRerouted: Boolean
					val _tmp_1: Int
					_tmp_1 = _stmt.getLong(_columnIndexOfIsRerouted).toInt()
					_tmpIsRerouted = _tmp_1 != 0
					val _tmpIntendedPrinterId: String?
					if (_stmt.isNull(_columnIndexOfIntendedPrinterId)) {
						_tmpIntendedPrinterId = null
					} else {
						_tmpIntendedPrinterId = _stmt.getText(_columnIndexOfIntendedPrinterId)
					}
					val _tmpRawContent: String
					_tmpRawContent = _stmt.getText(_columnIndexOfRawContent)
					val _tmpContentDigestSha256: String
					_tmpContentDigestSha256 = _stmt.getText(_columnIndexOfContentDigestSha256)
					val _tmpPreviousHash: String
					_tmpPreviousHash = _stmt.getText(_columnIndexOfPreviousHash)
					val _tmpCurrentHash: String
					_tmpCurrentHash = _stmt.getText(_columnIndexOfCurrentHash)
					val _tmpSignatureAlgorithm: String
					_tmpSignatureAlgorithm = _stmt.getText(_columnIndexOfSignatureAlgorithm)
					val _tmpSignatureValue: String
					_tmpSignatureValue = _stmt.getText(_columnIndexOfSignatureValue)
					val _tmpIsOfflineBuffered: Boolean
					val _tmp_2: Int
					_tmp_2 = _stmt.getLong(_columnIndexOfIsOfflineBuffered).toInt()
					_tmpIsOfflineBuffered = _tmp_2 != 0
					// transactionNumber in every entity built here equals txNumber, because of the
					// WHERE clause.
					_item = BsiAuditLogEntity(_tmpId,_tmpLogIndex,_tmpTimestamp,_tmpTimestampIso,_tmpEventType,_tmpCategory,_tmpClientId,_tmpOperatorId,_tmpTseSerialNumber,_tmpBsiCertId,_tmpTransactionNumber,_tmpOrderId,_tmpTableNumber,_tmpAmountTotal,_tmpVat19,_tmpVat7,_tmpPaymentMethod,_tmpPrinterId,_tmpPrinterName,_tmpPrinterStation,_tmpPrinterConnectionType,_tmpSlipType,_tmpSlipContentSha256,_tmpSlipLengthChars,_tmpIsReprint,_tmpReprintCount,_tmpIsRerouted,_tmpIntendedPrinterId,_tmpRawContent,_tmpContentDigestSha256,_tmpPreviousHash,_tmpCurrentHash,_tmpSignatureAlgorithm,_tmpSignatureValue,_tmpIsOfflineBuffered)
					_result.add(_item)
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	/**
	 * Returns the rows tied to one order id, in ascending logIndex. Rows stored with a NULL
	 * orderId are never matched. An id that appears in no row gives an empty list.
	 */
	public override suspend fun getLogsForOrder(orderId: String): List<BsiAuditLogEntity> {
		val _sql: String = "SELECT * FROM bsi_audit_logs WHERE orderId = ? ORDER BY logIndex ASC"
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				var _argIndex: Int = 1
				// The order id is bound as text. Matching needs the stored text and the argument
				// to compare equal under SQL =.
				_stmt.bindText(_argIndex, orderId)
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
				// The list may mix categories, since only orderId is filtered on.
				val _result: MutableList<BsiAuditLogEntity> = mutableListOf()
				while (_stmt.step()) {
					val _item: BsiAuditLogEntity
					val _tmpId: String
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpLogIndex: Long
					_tmpLogIndex = _stmt.getLong(_columnIndexOfLogIndex)
					val _tmpTimestamp: Long
					_tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
					val _tmpTimestampIso: String
					_tmpTimestampIso = _stmt.getText(_columnIndexOfTimestampIso)
					val _tmpEventType: String
					_tmpEventType = _stmt.getText(_columnIndexOfEventType)
					val _tmpCategory: String
					_tmpCategory = _stmt.getText(_columnIndexOfCategory)
					val _tmpClientId: String
					_tmpClientId = _stmt.getText(_columnIndexOfClientId)
					val _tmpOperatorId: String
					_tmpOperatorId = _stmt.getText(_columnIndexOfOperatorId)
					val _tmpTseSerialNumber: String
					_tmpTseSerialNumber = _stmt.getText(_columnIndexOfTseSerialNumber)
					val _tmpBsiCertId: String
					_tmpBsiCertId = _stmt.getText(_columnIndexOfBsiCertId)
					val _tmpTransactionNumber: Long?
					if (_stmt.isNull(_columnIndexOfTransactionNumber)) {
						_tmpTransactionNumber = null
					} else {
						_tmpTransactionNumber = _stmt.getLong(_columnIndexOfTransactionNumber)
					}
					val _tmpOrderId: String?
					if (_stmt.isNull(_columnIndexOfOrderId)) {
						_tmpOrderId = null
					} else {
						_tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
					}
					val _tmpTableNumber: Int?
					if (_stmt.isNull(_columnIndexOfTableNumber)) {
						_tmpTableNumber = null
					} else {
						_tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
					}
					val _tmpAmountTotal: Double?
					if (_stmt.isNull(_columnIndexOfAmountTotal)) {
						_tmpAmountTotal = null
					} else {
						_tmpAmountTotal = _stmt.getDouble(_columnIndexOfAmountTotal)
					}
					val _tmpVat19: Double?
					if (_stmt.isNull(_columnIndexOfVat19)) {
						_tmpVat19 = null
					} else {
						_tmpVat19 = _stmt.getDouble(_columnIndexOfVat19)
					}
					val _tmpVat7: Double?
					if (_stmt.isNull(_columnIndexOfVat7)) {
						_tmpVat7 = null
					} else {
						_tmpVat7 = _stmt.getDouble(_columnIndexOfVat7)
					}
					val _tmpPaymentMethod: String?
					if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
						_tmpPaymentMethod = null
					} else {
						_tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
					}
					val _tmpPrinterId: String?
					if (_stmt.isNull(_columnIndexOfPrinterId)) {
						_tmpPrinterId = null
					} else {
						_tmpPrinterId = _stmt.getText(_columnIndexOfPrinterId)
					}
					val _tmpPrinterName: String?
					if (_stmt.isNull(_columnIndexOfPrinterName)) {
						_tmpPrinterName = null
					} else {
						_tmpPrinterName = _stmt.getText(_columnIndexOfPrinterName)
					}
					val _tmpPrinterStation: String?
					if (_stmt.isNull(_columnIndexOfPrinterStation)) {
						_tmpPrinterStation = null
					} else {
						_tmpPrinterStation = _stmt.getText(_columnIndexOfPrinterStation)
					}
					val _tmpPrinterConnectionType: String?
					if (_stmt.isNull(_columnIndexOfPrinterConnectionType)) {
						_tmpPrinterConnectionType = null
					} else {
						_tmpPrinterConnectionType = _stmt.getText(_columnIndexOfPrinterConnectionType)
					}
					val _tmpSlipType: String?
					if (_stmt.isNull(_columnIndexOfSlipType)) {
						_tmpSlipType = null
					} else {
						_tmpSlipType = _stmt.getText(_columnIndexOfSlipType)
					}
					val _tmpSlipContentSha256: String?
					if (_stmt.isNull(_columnIndexOfSlipContentSha256)) {
						_tmpSlipContentSha256 = null
					} else {
						_tmpSlipContentSha256 = _stmt.getText(_columnIndexOfSlipContentSha256)
					}
					val _tmpSlipLengthChars: Int?
					if (_stmt.isNull(_columnIndexOfSlipLengthChars)) {
						_tmpSlipLengthChars = null
					} else {
						_tmpSlipLengthChars = _stmt.getLong(_columnIndexOfSlipLengthChars).toInt()
					}
					val _tmpIsReprint: Boolean
					val _tmp: Int
					_tmp = _stmt.getLong(_columnIndexOfIsReprint).toInt()
					_tmpIsReprint = _tmp != 0
					val _tmpReprintCount: Int
					_tmpReprintCount = _stmt.getLong(_columnIndexOfReprintCount).toInt()
					val _tmpIsRerouted: Boolean
					val _tmp_1: Int
					_tmp_1 = _stmt.getLong(_columnIndexOfIsRerouted).toInt()
					_tmpIsRerouted = _tmp_1 != 0
					val _tmpIntendedPrinterId: String?
					if (_stmt.isNull(_columnIndexOfIntendedPrinterId)) {
						_tmpIntendedPrinterId = null
					} else {
						_tmpIntendedPrinterId = _stmt.getText(_columnIndexOfIntendedPrinterId)
					}
					val _tmpRawContent: String
					_tmpRawContent = _stmt.getText(_columnIndexOfRawContent)
					val _tmpContentDigestSha256: String
					_tmpContentDigestSha256 = _stmt.getText(_columnIndexOfContentDigestSha256)
					val _tmpPreviousHash: String
					_tmpPreviousHash = _stmt.getText(_columnIndexOfPreviousHash)
					val _tmpCurrentHash: String
					_tmpCurrentHash = _stmt.getText(_columnIndexOfCurrentHash)
					val _tmpSignatureAlgorithm: String
					_tmpSignatureAlgorithm = _stmt.getText(_columnIndexOfSignatureAlgorithm)
					val _tmpSignatureValue: String
					_tmpSignatureValue = _stmt.getText(_columnIndexOfSignatureValue)
					val _tmpIsOfflineBuffered: Boolean
					val _tmp_2: Int
					_tmp_2 = _stmt.getLong(_columnIndexOfIsOfflineBuffered).toInt()
					_tmpIsOfflineBuffered = _tmp_2 != 0
					// Every entity built here has orderId equal to the argument, so the isNull
					// branch above is never taken for these rows.
					_item = BsiAuditLogEntity(_tmpId,_tmpLogIndex,_tmpTimestamp,_tmpTimestampIso,_tmpEventType,_tmpCategory,_tmpClientId,_tmpOperatorId,_tmpTseSerialNumber,_tmpBsiCertId,_tmpTransactionNumber,_tmpOrderId,_tmpTableNumber,_tmpAmountTotal,_tmpVat19,_tmpVat7,_tmpPaymentMethod,_tmpPrinterId,_tmpPrinterName,_tmpPrinterStation,_tmpPrinterConnectionType,_tmpSlipType,_tmpSlipContentSha256,_tmpSlipLengthChars,_tmpIsReprint,_tmpReprintCount,_tmpIsRerouted,_tmpIntendedPrinterId,_tmpRawContent,_tmpContentDigestSha256,_tmpPreviousHash,_tmpCurrentHash,_tmpSignatureAlgorithm,_tmpSignatureValue,_tmpIsOfflineBuffered)
					_result.add(_item)
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	/**
	 * Counts every row in the table. COUNT(*) with no GROUP BY always returns exactly one row, so
	 * on an empty table the first branch runs and reads 0.
	 */
	public override suspend fun getAuditLogCount(): Long {
		val _sql: String = "SELECT COUNT(*) FROM bsi_audit_logs"
		// This read-only count runs outside a transaction, so a write that commits right
		// afterwards is not reflected in the number returned.
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				val _result: Long
				// The else branch returns 0L only if step yields no row, and a plain COUNT(*)
				// query does not do that.
				if (_stmt.step()) {
					val _tmp: Long
					// Column 0 is the only column in the result. Reading it as a Long means tables
					// larger than the Int range are still counted correctly.
					_tmp = _stmt.getLong(0)
					_result = _tmp
				} else {
					// Falls back to zero so the function never returns null.
					_result = 0L
				}
				_result
			} finally {
				// The statement is closed whichever branch produced the count.
				_stmt.close()
			}
		}
	}

	/**
	 * Returns the row with the highest logIndex, or null when the table is empty. If two rows
	 * share that highest logIndex, ORDER BY does not fix which one of them is returned.
	 */
	public override suspend fun getLastAuditLog(): BsiAuditLogEntity? {
		val _sql: String = "SELECT * FROM bsi_audit_logs ORDER BY logIndex DESC LIMIT 1"
		// This is a one-shot read. A log written right after this query returns is not reflected
		// in the entity returned.
		return performSuspending(__db, true, false) { _connection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				// Every column position is still looked up, even though at most one row is read.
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
				// Starts unassigned and is set in exactly one of the two branches below, so it is
				// definitely assigned before the return.
				val _result: BsiAuditLogEntity?
				if (_stmt.step()) {
					val _tmpId: String
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpLogIndex: Long
					_tmpLogIndex = _stmt.getLong(_columnIndexOfLogIndex)
					val _tmpTimestamp: Long
					_tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
					val _tmpTimestampIso: String
					_tmpTimestampIso = _stmt.getText(_columnIndexOfTimestampIso)
					val _tmpEventType: String
					_tmpEventType = _stmt.getText(_columnIndexOfEventType)
					val _tmpCategory: String
					_tmpCategory = _stmt.getText(_columnIndexOfCategory)
					val _tmpClientId: String
					_tmpClientId = _stmt.getText(_columnIndexOfClientId)
					val _tmpOperatorId: String
					_tmpOperatorId = _stmt.getText(_columnIndexOfOperatorId)
					val _tmpTseSerialNumber: String
					_tmpTseSerialNumber = _stmt.getText(_columnIndexOfTseSerialNumber)
					val _tmpBsiCertId: String
					_tmpBsiCertId = _stmt.getText(_columnIndexOfBsiCertId)
					val _tmpTransactionNumber: Long?
					if (_stmt.isNull(_columnIndexOfTransactionNumber)) {
						_tmpTransactionNumber = null
					} else {
						_tmpTransactionNumber = _stmt.getLong(_columnIndexOfTransactionNumber)
					}
					val _tmpOrderId: String?
					if (_stmt.isNull(_columnIndexOfOrderId)) {
						_tmpOrderId = null
					} else {
						_tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
					}
					val _tmpTableNumber: Int?
					if (_stmt.isNull(_columnIndexOfTableNumber)) {
						_tmpTableNumber = null
					} else {
						_tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
					}
					val _tmpAmountTotal: Double?
					if (_stmt.isNull(_columnIndexOfAmountTotal)) {
						_tmpAmountTotal = null
					} else {
						_tmpAmountTotal = _stmt.getDouble(_columnIndexOfAmountTotal)
					}
					val _tmpVat19: Double?
					if (_stmt.isNull(_columnIndexOfVat19)) {
						_tmpVat19 = null
					} else {
						_tmpVat19 = _stmt.getDouble(_columnIndexOfVat19)
					}
					val _tmpVat7: Double?
					if (_stmt.isNull(_columnIndexOfVat7)) {
						_tmpVat7 = null
					} else {
						_tmpVat7 = _stmt.getDouble(_columnIndexOfVat7)
					}
					val _tmpPaymentMethod: String?
					if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
						_tmpPaymentMethod = null
					} else {
						_tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
					}
					val _tmpPrinterId: String?
					if (_stmt.isNull(_columnIndexOfPrinterId)) {
						_tmpPrinterId = null
					} else {
						_tmpPrinterId = _stmt.getText(_columnIndexOfPrinterId)
					}
					val _tmpPrinterName: String?
					if (_stmt.isNull(_columnIndexOfPrinterName)) {
						_tmpPrinterName = null
					} else {
						_tmpPrinterName = _stmt.getText(_columnIndexOfPrinterName)
					}
					val _tmpPrinterStation: String?
					if (_stmt.isNull(_columnIndexOfPrinterStation)) {
						_tmpPrinterStation = null
					} else {
						_tmpPrinterStation = _stmt.getText(_columnIndexOfPrinterStation)
					}
					val _tmpPrinterConnectionType: String?
					if (_stmt.isNull(_columnIndexOfPrinterConnectionType)) {
						_tmpPrinterConnectionType = null
					} else {
						_tmpPrinterConnectionType = _stmt.getText(_columnIndexOfPrinterConnectionType)
					}
					val _tmpSlipType: String?
					if (_stmt.isNull(_columnIndexOfSlipType)) {
						_tmpSlipType = null
					} else {
						_tmpSlipType = _stmt.getText(_columnIndexOfSlipType)
					}
					val _tmpSlipContentSha256: String?
					if (_stmt.isNull(_columnIndexOfSlipContentSha256)) {
						_tmpSlipContentSha256 = null
					} else {
						_tmpSlipContentSha256 = _stmt.getText(_columnIndexOfSlipContentSha256)
					}
					val _tmpSlipLengthChars: Int?
					if (_stmt.isNull(_columnIndexOfSlipLengthChars)) {
						_tmpSlipLengthChars = null
					} else {
						_tmpSlipLengthChars = _stmt.getLong(_columnIndexOfSlipLengthChars).toInt()
					}
					val _tmpIsReprint: Boolean
					val _tmp: Int
					_tmp = _stmt.getLong(_columnIndexOfIsReprint).toInt()
					_tmpIsReprint = _tmp != 0
					val _tmpReprintCount: Int
					_tmpReprintCount = _stmt.getLong(_columnIndexOfReprintCount).toInt()
					val _tmpIsRerouted: Boolean
					val _tmp_1: Int
					_tmp_1 = _stmt.getLong(_columnIndexOfIsRerouted).toInt()
					_tmpIsRerouted = _tmp_1 != 0
					val _tmpIntendedPrinterId: String?
					if (_stmt.isNull(_columnIndexOfIntendedPrinterId)) {
						_tmpIntendedPrinterId = null
					} else {
						_tmpIntendedPrinterId = _stmt.getText(_columnIndexOfIntendedPrinterId)
					}
					val _tmpRawContent: String
					_tmpRawContent = _stmt.getText(_columnIndexOfRawContent)
					val _tmpContentDigestSha256: String
					_tmpContentDigestSha256 = _stmt.getText(_columnIndexOfContentDigestSha256)
					val _tmpPreviousHash: String
					_tmpPreviousHash = _stmt.getText(_columnIndexOfPreviousHash)
					val _tmpCurrentHash: String
					_tmpCurrentHash = _stmt.getText(_columnIndexOfCurrentHash)
					val _tmpSignatureAlgorithm: String
					_tmpSignatureAlgorithm = _stmt.getText(_columnIndexOfSignatureAlgorithm)
					val _tmpSignatureValue: String
					_tmpSignatureValue = _stmt.getText(_columnIndexOfSignatureValue)
					val _tmpIsOfflineBuffered: Boolean
					val _tmp_2: Int
					_tmp_2 = _stmt.getLong(_columnIndexOfIsOfflineBuffered).toInt()
					_tmpIsOfflineBuffered = _tmp_2 != 0
					// The single row is converted exactly as each list element is in the other
					// queries.
					_result = BsiAuditLogEntity(_tmpId,_tmpLogIndex,_tmpTimestamp,_tmpTimestampIso,_tmpEventType,_tmpCategory,_tmpClientId,_tmpOperatorId,_tmpTseSerialNumber,_tmpBsiCertId,_tmpTransactionNumber,_tmpOrderId,_tmpTableNumber,_tmpAmountTotal,_tmpVat19,_tmpVat7,_tmpPaymentMethod,_tmpPrinterId,_tmpPrinterName,_tmpPrinterStation,_tmpPrinterConnectionType,_tmpSlipType,_tmpSlipContentSha256,_tmpSlipLengthChars,_tmpIsReprint,_tmpReprintCount,_tmpIsRerouted,_tmpIntendedPrinterId,_tmpRawContent,_tmpContentDigestSha256,_tmpPreviousHash,_tmpCurrentHash,_tmpSignatureAlgorithm,_tmpSignatureValue,_tmpIsOfflineBuffered)
				} else {
					// An empty table makes step return false, and null is returned with no
					// exception.
					_result = null
				}
				// The value is either the newest entity or null, and it is returned after the
				// finally block closes the statement.
				_result
			} finally {
				// Closing happens on both the found and the empty path.
				_stmt.close()
			}
		}
	}

	/**
	 * The companion object holds only the converter lookup, so instances of this class carry no
	 * shared state.
	 */
	public companion object {
		/**
		 * The empty list tells Room that this DAO needs no type converters. Every column here maps
		 * directly to text, integer or real, and booleans are converted inline.
		 */
		public fun getRequiredConverters(): List<KClass<*>> = emptyList()
	}
}
