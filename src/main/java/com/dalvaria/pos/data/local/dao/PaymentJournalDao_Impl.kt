/*
 * Stores and reads payment journal rows in the `payment_journal` table through a RoomDatabase,
 * implementing PaymentJournalDao with hand-written SQL over raw SQLite statements. Two insert
 * adapters write the same eight columns in the same order and differ only in how they handle a
 * conflicting row: one aborts, the other skips it. Every method runs inside performSuspending, so
 * callers must be in a coroutine. Writes run in a transaction and reads run read-only without one,
 * and each read maps result rows back into PaymentJournalEntity objects column by column.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.dalvaria.pos.data.local.entities.PaymentJournalEntity
import kotlin.reflect.KClass

/**
 * The only state is the database handle and the two adapters built once in init, so instances hold
 * no per-call data between calls.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class PaymentJournalDao_Impl(

	private val __db: RoomDatabase,

	) : PaymentJournalDao {

	/**
	 * Adapter behind insert; its INSERT OR ABORT makes a constraint conflict fail the statement
	 * with an exception instead of writing the row.
	 */
	private val __insertAdapterOfPaymentJournalEntity: EntityInsertAdapter<PaymentJournalEntity>

	/**
	 * Adapter behind insertIgnore; its INSERT OR IGNORE silently drops a row that would break a
	 * constraint.
	 */
	private val __insertAdapterOfPaymentJournalEntity_1: EntityInsertAdapter<PaymentJournalEntity>

	init {

		this.__insertAdapterOfPaymentJournalEntity = object :
			EntityInsertAdapter<PaymentJournalEntity>() {

			protected override fun createQuery(): String =
				"INSERT OR ABORT INTO `payment_journal` (`id`,`orderId`,`tableNumber`,`timestamp`,`amountCents`,`tipCents`,`method`,`payloadJson`) VALUES (?,?,?,?,?,?,?,?)"

			// Placeholder numbers 1 to 8 follow the column list in createQuery, so reordering
			// columns there means renumbering every bind call here.
			protected override fun bind(
				statement: SQLiteStatement,
				entity: PaymentJournalEntity
			) {

				statement.bindText(1, entity.id)

				statement.bindText(2, entity.orderId)

				// tableNumber is an Int widened to Long for SQLite's integer binding; reads narrow
				// it back with toInt, so values outside the Int range do not survive a round trip.
				statement.bindLong(3, entity.tableNumber.toLong())

				statement.bindLong(4, entity.timestamp)

				statement.bindLong(5, entity.amountCents)

				statement.bindLong(6, entity.tipCents)

				statement.bindText(7, entity.method)

				statement.bindText(8, entity.payloadJson)

			}
		}
		this.__insertAdapterOfPaymentJournalEntity_1 = object :
			EntityInsertAdapter<PaymentJournalEntity>() {

			protected override fun createQuery(): String =
				"INSERT OR IGNORE INTO `payment_journal` (`id`,`orderId`,`tableNumber`,`timestamp`,`amountCents`,`tipCents`,`method`,`payloadJson`) VALUES (?,?,?,?,?,?,?,?)"

			protected override fun bind(
				statement: SQLiteStatement,
				entity: PaymentJournalEntity
			) {

				statement.bindText(1, entity.id)

				statement.bindText(2, entity.orderId)

				statement.bindLong(3, entity.tableNumber.toLong())

				statement.bindLong(4, entity.timestamp)

				statement.bindLong(5, entity.amountCents)

				statement.bindLong(6, entity.tipCents)

				statement.bindText(7, entity.method)

				statement.bindText(8, entity.payloadJson)

			}
		}
	}

	/**
	 * The arguments (false, true) request a writable connection inside a transaction, so a failed
	 * insert leaves no partial change behind.
	 */
	public override suspend fun insert(entry: PaymentJournalEntity): Unit =
		performSuspending(__db, false, true) { _connection ->

			__insertAdapterOfPaymentJournalEntity.insert(_connection, entry)

		}

	/**
	 * Returns the rowid of the new row, or -1 when the row was ignored because of a conflict, so a
	 * caller can tell a fresh write from a skipped duplicate.
	 */
	public override suspend fun insertIgnore(entry: PaymentJournalEntity): Long =
		performSuspending(__db, false, true) { _connection ->

			__insertAdapterOfPaymentJournalEntity_1.insertAndReturnId(_connection, entry)

		}

	/**
	 * Returns null when no row matches. Only the first row is read, so if several rows shared an
	 * id, any after the first would be ignored.
	 */
	public override suspend fun getById(id: String): PaymentJournalEntity? =
		performSuspending(__db, true, false) { _connection ->

			val _sql: String = """SELECT * FROM payment_journal WHERE id = ?"""

			// use closes the prepared statement even when a column lookup or a read throws.
			_connection.prepare(_sql).use { _stmt ->

				var _argIndex: Int = 1

				_stmt.bindText(_argIndex, id)

				// Column positions are looked up by name, not assumed from SELECT * order. A
				// missing column throws before any row is read.
				val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")

				val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")

				val _columnIndexOfTableNumber: Int = getColumnIndexOrThrow(_stmt, "tableNumber")

				val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")

				val _columnIndexOfAmountCents: Int = getColumnIndexOrThrow(_stmt, "amountCents")

				val _columnIndexOfTipCents: Int = getColumnIndexOrThrow(_stmt, "tipCents")

				val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")

				val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")

				val _result: PaymentJournalEntity?

				if (_stmt.step()) {

					val _tmpId: String

					_tmpId = _stmt.getText(_columnIndexOfId)

					val _tmpOrderId: String

					_tmpOrderId = _stmt.getText(_columnIndexOfOrderId)

					val _tmpTableNumber: Int

					_tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()

					val _tmpTimestamp: Long

					_tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)

					val _tmpAmountCents: Long

					_tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)

					val _tmpTipCents: Long

					_tmpTipCents = _stmt.getLong(_columnIndexOfTipCents)

					val _tmpMethod: String

					_tmpMethod = _stmt.getText(_columnIndexOfMethod)

					val _tmpPayloadJson: String

					_tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)

					_result = PaymentJournalEntity(
						id =
						_tmpId,
						orderId =
						_tmpOrderId,
						tableNumber =
						_tmpTableNumber,
						timestamp =
						_tmpTimestamp,
						amountCents =
						_tmpAmountCents,
						tipCents =
						_tmpTipCents,
						method =
						_tmpMethod,
						payloadJson =
						_tmpPayloadJson,
					)

				} else {

					_result = null

				}

				_result

			}

		}

	/**
	 * Returns newest entries first; an empty table yields an empty list, not null.
	 */
	public override suspend fun getAll(): List<PaymentJournalEntity> =
		performSuspending(__db, true, false) { _connection ->

			val _sql: String = "SELECT * FROM payment_journal ORDER BY timestamp DESC"

			_connection.prepare(_sql).use { _stmt ->

				val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")

				val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")

				val _columnIndexOfTableNumber: Int = getColumnIndexOrThrow(_stmt, "tableNumber")

				val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")

				val _columnIndexOfAmountCents: Int = getColumnIndexOrThrow(_stmt, "amountCents")

				val _columnIndexOfTipCents: Int = getColumnIndexOrThrow(_stmt, "tipCents")

				val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")

				val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")

				val _result: MutableList<PaymentJournalEntity> = mutableListOf()

				while (_stmt.step()) {

					val _item: PaymentJournalEntity

					val _tmpId: String

					_tmpId = _stmt.getText(_columnIndexOfId)

					val _tmpOrderId: String

					_tmpOrderId = _stmt.getText(_columnIndexOfOrderId)

					val _tmpTableNumber: Int

					_tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()

					val _tmpTimestamp: Long

					_tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)

					val _tmpAmountCents: Long

					_tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)

					val _tmpTipCents: Long

					_tmpTipCents = _stmt.getLong(_columnIndexOfTipCents)

					val _tmpMethod: String

					_tmpMethod = _stmt.getText(_columnIndexOfMethod)

					val _tmpPayloadJson: String

					_tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)

					_item =
						PaymentJournalEntity(
							id =
							_tmpId,
							orderId =
							_tmpOrderId,
							tableNumber =
							_tmpTableNumber,
							timestamp =
							_tmpTimestamp,
							amountCents =
							_tmpAmountCents,
							tipCents =
							_tmpTipCents,
							method =
							_tmpMethod,
							payloadJson =
							_tmpPayloadJson,
						)

					_result.add(_item)

				}

				_result

			}

		}

	/**
	 * BETWEEN includes both ends: from = 1000 and to = 2000 returns rows stamped 1000, 1500 and
	 * 2000, oldest first. If from is greater than to, nothing matches and the list is empty.
	 */
	public override suspend fun getRange(from: Long, to: Long): List<PaymentJournalEntity> =
		performSuspending(__db, true, false) { _connection ->

			val _sql: String =
				"SELECT * FROM payment_journal WHERE timestamp BETWEEN ? AND ? ORDER BY timestamp ASC"

			_connection.prepare(_sql).use { _stmt ->

				var _argIndex: Int = 1

				// from and to bind in the same order as the two placeholders in the WHERE clause,
				// so swapping these binds changes the range.
				_stmt.bindLong(_argIndex, from)

				_argIndex = 2

				_stmt.bindLong(_argIndex, to)

				val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")

				val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")

				val _columnIndexOfTableNumber: Int = getColumnIndexOrThrow(_stmt, "tableNumber")

				val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")

				val _columnIndexOfAmountCents: Int = getColumnIndexOrThrow(_stmt, "amountCents")

				val _columnIndexOfTipCents: Int = getColumnIndexOrThrow(_stmt, "tipCents")

				val _columnIndexOfMethod: Int = getColumnIndexOrThrow(_stmt, "method")

				val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")

				val _result: MutableList<PaymentJournalEntity> = mutableListOf()

				while (_stmt.step()) {

					val _item: PaymentJournalEntity

					val _tmpId: String

					_tmpId = _stmt.getText(_columnIndexOfId)

					val _tmpOrderId: String

					_tmpOrderId = _stmt.getText(_columnIndexOfOrderId)

					val _tmpTableNumber: Int

					_tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()

					val _tmpTimestamp: Long

					_tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)

					val _tmpAmountCents: Long

					_tmpAmountCents = _stmt.getLong(_columnIndexOfAmountCents)

					val _tmpTipCents: Long

					_tmpTipCents = _stmt.getLong(_columnIndexOfTipCents)

					val _tmpMethod: String

					_tmpMethod = _stmt.getText(_columnIndexOfMethod)

					val _tmpPayloadJson: String

					_tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)

					_item =
						PaymentJournalEntity(
							id =
							_tmpId,
							orderId =
							_tmpOrderId,
							tableNumber =
							_tmpTableNumber,
							timestamp =
							_tmpTimestamp,
							amountCents =
							_tmpAmountCents,
							tipCents =
							_tmpTipCents,
							method =
							_tmpMethod,
							payloadJson =
							_tmpPayloadJson,
						)

					_result.add(_item)

				}

				_result

			}

		}

	public companion object {
		/**
		 * Empty because every column maps directly to text or integer, so no type converters are
		 * needed.
		 */
		public fun getRequiredConverters(): List<KClass<*>> = emptyList()
	}
}
