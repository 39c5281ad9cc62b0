/*
 * Maps rows of the `orders` and `order_items` tables to and from OrderEntity and OrderItemEntity
 * objects, implementing OrderDao on a Room database. Writes go through three adapters built once
 * in the init block. Each adapter pairs a fixed SQL statement with a bind routine that fills its
 * `?` slots by position, and performSuspending runs it inside a write transaction. Reads prepare a
 * statement, resolve each column index by name, step through the rows to build entities, and close
 * the statement in a finally block. The Flow methods wrap the same read pattern in createFlow,
 * which runs the query again whenever a listed table changes through this database, so collectors
 * get a fresh list after each relevant write.
 */
package com.dalvaria.pos.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.dalvaria.pos.data.local.entities.OrderEntity
import com.dalvaria.pos.data.local.entities.OrderItemEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(
  "CAST_NEVER_SUCCEEDS",
  "CAST_NEVER_SUCCEEDS",
  "CAST_NEVER_SUCCEEDS",
  "CAST_NEVER_SUCCEEDS",
  "CAST_NEVER_SUCCEEDS",
  "CAST_NEVER_SUCCEEDS",
  "CAST_NEVER_SUCCEEDS",
  "CAST_NEVER_SUCCEEDS",
  "CAST_NEVER_SUCCEEDS",
  "CAST_NEVER_SUCCEEDS",
)
/**
 * Implements OrderDao over the given database. One instance keeps its adapters for its whole life,
 * and every method gets its connection from __db on each call.
 */
public class OrderDao_Impl(
  __db: RoomDatabase,
) : OrderDao {
  /**
   * Database that every operation runs against; the adapters hold no connection and are handed one
   * by performSuspending on each call.
   */
  private val __db: RoomDatabase

  /**
   * Insert adapter used only by insertOrder; its REPLACE conflict rule makes it act as an upsert.
   */
  private val __insertAdapterOfOrderEntity: EntityInsertAdapter<OrderEntity>

  /**
   * Insert adapter used only by insertOrderItems, with the same REPLACE rule for order lines.
   */
  private val __insertAdapterOfOrderItemEntity: EntityInsertAdapter<OrderItemEntity>

  /**
   * Update adapter used only by updateOrder; it changes an existing row and never creates one.
   */
  private val __updateAdapterOfOrderEntity: EntityDeleteOrUpdateAdapter<OrderEntity>
  /**
   * The adapters are built once per DAO instance, so every call reuses the same SQL text and bind
   * logic.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfOrderEntity = object : EntityInsertAdapter<OrderEntity>() {
      // With OR REPLACE, a new row that collides with an existing one on a primary-key or unique
      // constraint makes SQLite delete the old row and insert this one. Calling insertOrder twice
      // with the same id therefore overwrites every column instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `orders` (`id`,`tableNumber`,`waiterId`,`waiterName`,`status`,`discountPercent`,`discountFixed`,`tipAmount`,`createdAt`,`closedAt`,`paymentMethod`,`tseSignatureId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OrderEntity) {
        // Slot numbers must follow the column list in createQuery exactly. A new column on
        // OrderEntity needs an entry in both that list and these binds, with slots 1 to 12 kept
        // aligned.
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.tableNumber.toLong())
        statement.bindText(3, entity.waiterId)
        statement.bindText(4, entity.waiterName)
        statement.bindText(5, entity.status)
        statement.bindDouble(6, entity.discountPercent)
        statement.bindDouble(7, entity.discountFixed)
        statement.bindDouble(8, entity.tipAmount)
        statement.bindLong(9, entity.createdAt)
        // Nullable fields are copied to a local so the smart cast to non-null holds past the
        // check. A null closedAt is stored as SQL NULL, which the readers turn back into null
        // through isNull.
        val _tmpClosedAt: Long? = entity.closedAt
        if (_tmpClosedAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpClosedAt)
        }
        val _tmpPaymentMethod: String? = entity.paymentMethod
        if (_tmpPaymentMethod == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpPaymentMethod)
        }
        val _tmpTseSignatureId: String? = entity.tseSignatureId
        if (_tmpTseSignatureId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpTseSignatureId)
        }
      }
    }
    // Re-inserting an item with an existing id replaces the whole row, isStorno and stornoReason
    // included, so a later insert can overwrite a storno mark set by markItemStorno.
    this.__insertAdapterOfOrderItemEntity = object : EntityInsertAdapter<OrderItemEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `order_items` (`id`,`orderId`,`menuItemId`,`name`,`unitPrice`,`quantity`,`taxRate`,`notes`,`seatNumber`,`isStorno`,`stornoReason`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OrderItemEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.orderId)
        statement.bindText(3, entity.menuItemId)
        statement.bindText(4, entity.name)
        statement.bindDouble(5, entity.unitPrice)
        statement.bindLong(6, entity.quantity.toLong())
        statement.bindText(7, entity.taxRate)
        statement.bindText(8, entity.notes)
        statement.bindLong(9, entity.seatNumber.toLong())
        // Booleans are stored as integers: true binds 1 and false binds 0. The readers decode with
        // != 0, so isStorno = true goes in as 1 and comes back as true.
        val _tmp: Int = if (entity.isStorno) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        // A null stornoReason is stored as SQL NULL rather than as text, and readers restore it as
        // null.
        val _tmpStornoReason: String? = entity.stornoReason
        if (_tmpStornoReason == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpStornoReason)
        }
        statement.bindLong(12, entity.timestamp)
      }
    }
    this.__updateAdapterOfOrderEntity = object : EntityDeleteOrUpdateAdapter<OrderEntity>() {
      // UPDATE OR ABORT finds the row by the id in the WHERE clause. If a constraint fails, this
      // statement's changes are undone and an exception propagates. If no row has that id, nothing
      // changes and no error is raised.
      protected override fun createQuery(): String = "UPDATE OR ABORT `orders` SET `id` = ?,`tableNumber` = ?,`waiterId` = ?,`waiterName` = ?,`status` = ?,`discountPercent` = ?,`discountFixed` = ?,`tipAmount` = ?,`createdAt` = ?,`closedAt` = ?,`paymentMethod` = ?,`tseSignatureId` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: OrderEntity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.tableNumber.toLong())
        statement.bindText(3, entity.waiterId)
        statement.bindText(4, entity.waiterName)
        statement.bindText(5, entity.status)
        statement.bindDouble(6, entity.discountPercent)
        statement.bindDouble(7, entity.discountFixed)
        statement.bindDouble(8, entity.tipAmount)
        statement.bindLong(9, entity.createdAt)
        val _tmpClosedAt: Long? = entity.closedAt
        if (_tmpClosedAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpClosedAt)
        }
        val _tmpPaymentMethod: String? = entity.paymentMethod
        if (_tmpPaymentMethod == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpPaymentMethod)
        }
        val _tmpTseSignatureId: String? = entity.tseSignatureId
        if (_tmpTseSignatureId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpTseSignatureId)
        }
        // Slot 13 fills WHERE id = ?. It comes from the same entity.id as slot 1, so the row keeps
        // its key while all other columns are rewritten.
        statement.bindText(13, entity.id)
      }
    }
  }

  /**
   * Arguments false and true mean not read-only and inside a transaction, so the insert runs on a
   * writing connection and the caller suspends instead of blocking.
   */
  public override suspend fun insertOrder(order: OrderEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOrderEntity.insert(_connection, order)
  }

  /**
   * Every item is bound to the same prepared statement within one transaction, so an exception on
   * any row leaves none of the batch committed. An empty list inserts nothing.
   */
  public override suspend fun insertOrderItems(items: List<OrderItemEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOrderItemEntity.insert(_connection, items)
  }

  /**
   * Unlike insertOrder, this never creates a row. An OrderEntity whose id is not stored yet is
   * ignored without error, so new orders must go through insertOrder first.
   */
  public override suspend fun updateOrder(order: OrderEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfOrderEntity.handle(_connection, order)
  }

  /**
   * Emits the orders whose status is exactly 'OPEN' or 'BILL_REQUESTED'. An order that updateOrder
   * moves to any other status drops out of the next emission. With no ORDER BY, the list comes in
   * whatever order SQLite returns.
   */
  public override fun getActiveOrdersFlow(): Flow<List<OrderEntity>> {
    val _sql: String = "SELECT * FROM orders WHERE status = 'OPEN' OR status = 'BILL_REQUESTED'"
    // The false means the query is not wrapped in a transaction. arrayOf("orders") names the
    // tables whose changes trigger a rerun, so writes that touch only order_items do not re-emit
    // here.
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name because SELECT * returns columns in table order. If a
        // column is missing from the result, getColumnIndexOrThrow throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTableNumber: Int = getColumnIndexOrThrow(_stmt, "tableNumber")
        val _columnIndexOfWaiterId: Int = getColumnIndexOrThrow(_stmt, "waiterId")
        val _columnIndexOfWaiterName: Int = getColumnIndexOrThrow(_stmt, "waiterName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfDiscountPercent: Int = getColumnIndexOrThrow(_stmt, "discountPercent")
        val _columnIndexOfDiscountFixed: Int = getColumnIndexOrThrow(_stmt, "discountFixed")
        val _columnIndexOfTipAmount: Int = getColumnIndexOrThrow(_stmt, "tipAmount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closedAt")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfTseSignatureId: Int = getColumnIndexOrThrow(_stmt, "tseSignatureId")
        // A fresh list is built on each run, so each emission is a new list object.
        val _result: MutableList<OrderEntity> = mutableListOf()
        // step() moves to the next row and returns false once the rows run out, so an empty result
        // gives an empty list, not null.
        while (_stmt.step()) {
          val _item: OrderEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTableNumber: Int
          // The integer column is read as Long and narrowed. A value written from an Int through
          // toLong comes back unchanged, for example table 7 goes to 7L and back to 7.
          _tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
          val _tmpWaiterId: String
          _tmpWaiterId = _stmt.getText(_columnIndexOfWaiterId)
          val _tmpWaiterName: String
          _tmpWaiterName = _stmt.getText(_columnIndexOfWaiterName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpDiscountPercent: Double
          _tmpDiscountPercent = _stmt.getDouble(_columnIndexOfDiscountPercent)
          val _tmpDiscountFixed: Double
          _tmpDiscountFixed = _stmt.getDouble(_columnIndexOfDiscountFixed)
          val _tmpTipAmount: Double
          _tmpTipAmount = _stmt.getDouble(_columnIndexOfTipAmount)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // isNull is checked first because getLong on SQL NULL yields 0 instead of null. This
          // keeps a closedAt written as NULL by the adapters as null here.
          val _tmpClosedAt: Long?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosedAt = null
          } else {
            _tmpClosedAt = _stmt.getLong(_columnIndexOfClosedAt)
          }
          val _tmpPaymentMethod: String?
          if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
            _tmpPaymentMethod = null
          } else {
            _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          }
          val _tmpTseSignatureId: String?
          if (_stmt.isNull(_columnIndexOfTseSignatureId)) {
            _tmpTseSignatureId = null
          } else {
            _tmpTseSignatureId = _stmt.getText(_columnIndexOfTseSignatureId)
          }
          // Constructor arguments are positional and follow OrderEntity's parameter order; this
          // call must change whenever that order changes.
          _item = OrderEntity(_tmpId,_tmpTableNumber,_tmpWaiterId,_tmpWaiterName,_tmpStatus,_tmpDiscountPercent,_tmpDiscountFixed,_tmpTipAmount,_tmpCreatedAt,_tmpClosedAt,_tmpPaymentMethod,_tmpTseSignatureId)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally frees the prepared statement even when a column lookup or row read
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the active order at a table, or null when no order there is OPEN or BILL_REQUESTED. If
   * several active orders share the table, LIMIT 1 gives just one, and no ORDER BY decides which.
   */
  public override suspend fun getActiveOrderByTable(tableNumber: Int): OrderEntity? {
    // The parentheses are needed. Without them AND binds tighter than OR, and any BILL_REQUESTED
    // order at any table would match.
    val _sql: String = "SELECT * FROM orders WHERE tableNumber = ? AND (status = 'OPEN' OR status = 'BILL_REQUESTED') LIMIT 1"
    // Arguments true and false mean read-only and outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholder indexes start at 1. tableNumber is widened to Long, for example 12 becomes
        // 12L, to compare against the stored integer.
        _stmt.bindLong(_argIndex, tableNumber.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTableNumber: Int = getColumnIndexOrThrow(_stmt, "tableNumber")
        val _columnIndexOfWaiterId: Int = getColumnIndexOrThrow(_stmt, "waiterId")
        val _columnIndexOfWaiterName: Int = getColumnIndexOrThrow(_stmt, "waiterName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfDiscountPercent: Int = getColumnIndexOrThrow(_stmt, "discountPercent")
        val _columnIndexOfDiscountFixed: Int = getColumnIndexOrThrow(_stmt, "discountFixed")
        val _columnIndexOfTipAmount: Int = getColumnIndexOrThrow(_stmt, "tipAmount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closedAt")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfTseSignatureId: Int = getColumnIndexOrThrow(_stmt, "tseSignatureId")
        val _result: OrderEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTableNumber: Int
          _tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
          val _tmpWaiterId: String
          _tmpWaiterId = _stmt.getText(_columnIndexOfWaiterId)
          val _tmpWaiterName: String
          _tmpWaiterName = _stmt.getText(_columnIndexOfWaiterName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpDiscountPercent: Double
          _tmpDiscountPercent = _stmt.getDouble(_columnIndexOfDiscountPercent)
          val _tmpDiscountFixed: Double
          _tmpDiscountFixed = _stmt.getDouble(_columnIndexOfDiscountFixed)
          val _tmpTipAmount: Double
          _tmpTipAmount = _stmt.getDouble(_columnIndexOfTipAmount)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpClosedAt: Long?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosedAt = null
          } else {
            _tmpClosedAt = _stmt.getLong(_columnIndexOfClosedAt)
          }
          val _tmpPaymentMethod: String?
          if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
            _tmpPaymentMethod = null
          } else {
            _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          }
          val _tmpTseSignatureId: String?
          if (_stmt.isNull(_columnIndexOfTseSignatureId)) {
            _tmpTseSignatureId = null
          } else {
            _tmpTseSignatureId = _stmt.getText(_columnIndexOfTseSignatureId)
          }
          _result = OrderEntity(_tmpId,_tmpTableNumber,_tmpWaiterId,_tmpWaiterName,_tmpStatus,_tmpDiscountPercent,_tmpDiscountFixed,_tmpTipAmount,_tmpCreatedAt,_tmpClosedAt,_tmpPaymentMethod,_tmpTseSignatureId)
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
   * Looks up an order by exact id with no status filter, so closed orders are returned too.
   * Returns null when no row has that id.
   */
  public override suspend fun getOrderById(orderId: String): OrderEntity? {
    val _sql: String = "SELECT * FROM orders WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound as text; binding it instead of concatenating it into the SQL keeps
        // quotes in the id from changing the query.
        _stmt.bindText(_argIndex, orderId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTableNumber: Int = getColumnIndexOrThrow(_stmt, "tableNumber")
        val _columnIndexOfWaiterId: Int = getColumnIndexOrThrow(_stmt, "waiterId")
        val _columnIndexOfWaiterName: Int = getColumnIndexOrThrow(_stmt, "waiterName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfDiscountPercent: Int = getColumnIndexOrThrow(_stmt, "discountPercent")
        val _columnIndexOfDiscountFixed: Int = getColumnIndexOrThrow(_stmt, "discountFixed")
        val _columnIndexOfTipAmount: Int = getColumnIndexOrThrow(_stmt, "tipAmount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closedAt")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfTseSignatureId: Int = getColumnIndexOrThrow(_stmt, "tseSignatureId")
        val _result: OrderEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTableNumber: Int
          _tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
          val _tmpWaiterId: String
          _tmpWaiterId = _stmt.getText(_columnIndexOfWaiterId)
          val _tmpWaiterName: String
          _tmpWaiterName = _stmt.getText(_columnIndexOfWaiterName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpDiscountPercent: Double
          _tmpDiscountPercent = _stmt.getDouble(_columnIndexOfDiscountPercent)
          val _tmpDiscountFixed: Double
          _tmpDiscountFixed = _stmt.getDouble(_columnIndexOfDiscountFixed)
          val _tmpTipAmount: Double
          _tmpTipAmount = _stmt.getDouble(_columnIndexOfTipAmount)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpClosedAt: Long?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosedAt = null
          } else {
            _tmpClosedAt = _stmt.getLong(_columnIndexOfClosedAt)
          }
          val _tmpPaymentMethod: String?
          if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
            _tmpPaymentMethod = null
          } else {
            _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          }
          val _tmpTseSignatureId: String?
          if (_stmt.isNull(_columnIndexOfTseSignatureId)) {
            _tmpTseSignatureId = null
          } else {
            _tmpTseSignatureId = _stmt.getText(_columnIndexOfTseSignatureId)
          }
          _result = OrderEntity(_tmpId,_tmpTableNumber,_tmpWaiterId,_tmpWaiterName,_tmpStatus,_tmpDiscountPercent,_tmpDiscountFixed,_tmpTipAmount,_tmpCreatedAt,_tmpClosedAt,_tmpPaymentMethod,_tmpTseSignatureId)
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
   * Emits every order regardless of status, newest createdAt first. For example, createdAt values
   * 100, 300 and 200 arrive as 300, 200, 100. Rows with equal createdAt have no defined order
   * among themselves.
   */
  public override fun getAllOrdersFlow(): Flow<List<OrderEntity>> {
    val _sql: String = "SELECT * FROM orders ORDER BY createdAt DESC"
    // Watches only the orders table, so this list re-emits after insertOrder or updateOrder but
    // not after writes to order_items alone.
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTableNumber: Int = getColumnIndexOrThrow(_stmt, "tableNumber")
        val _columnIndexOfWaiterId: Int = getColumnIndexOrThrow(_stmt, "waiterId")
        val _columnIndexOfWaiterName: Int = getColumnIndexOrThrow(_stmt, "waiterName")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfDiscountPercent: Int = getColumnIndexOrThrow(_stmt, "discountPercent")
        val _columnIndexOfDiscountFixed: Int = getColumnIndexOrThrow(_stmt, "discountFixed")
        val _columnIndexOfTipAmount: Int = getColumnIndexOrThrow(_stmt, "tipAmount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closedAt")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfTseSignatureId: Int = getColumnIndexOrThrow(_stmt, "tseSignatureId")
        val _result: MutableList<OrderEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTableNumber: Int
          _tmpTableNumber = _stmt.getLong(_columnIndexOfTableNumber).toInt()
          val _tmpWaiterId: String
          _tmpWaiterId = _stmt.getText(_columnIndexOfWaiterId)
          val _tmpWaiterName: String
          _tmpWaiterName = _stmt.getText(_columnIndexOfWaiterName)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpDiscountPercent: Double
          _tmpDiscountPercent = _stmt.getDouble(_columnIndexOfDiscountPercent)
          val _tmpDiscountFixed: Double
          _tmpDiscountFixed = _stmt.getDouble(_columnIndexOfDiscountFixed)
          val _tmpTipAmount: Double
          _tmpTipAmount = _stmt.getDouble(_columnIndexOfTipAmount)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpClosedAt: Long?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosedAt = null
          } else {
            _tmpClosedAt = _stmt.getLong(_columnIndexOfClosedAt)
          }
          val _tmpPaymentMethod: String?
          if (_stmt.isNull(_columnIndexOfPaymentMethod)) {
            _tmpPaymentMethod = null
          } else {
            _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          }
          val _tmpTseSignatureId: String?
          if (_stmt.isNull(_columnIndexOfTseSignatureId)) {
            _tmpTseSignatureId = null
          } else {
            _tmpTseSignatureId = _stmt.getText(_columnIndexOfTseSignatureId)
          }
          _item = OrderEntity(_tmpId,_tmpTableNumber,_tmpWaiterId,_tmpWaiterName,_tmpStatus,_tmpDiscountPercent,_tmpDiscountFixed,_tmpTipAmount,_tmpCreatedAt,_tmpClosedAt,_tmpPaymentMethod,_tmpTseSignatureId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reruns after any write to order_items, including insertOrderItems and markItemStorno,
   * whichever order the write touched. Storno'd lines stay in the list, flagged by isStorno,
   * because the query filters only on orderId.
   */
  public override fun getOrderItemsFlow(orderId: String): Flow<List<OrderItemEntity>> {
    val _sql: String = "SELECT * FROM order_items WHERE orderId = ?"
    // Only order_items is observed, so a status change on the parent order does not make this flow
    // re-emit.
    return createFlow(__db, false, arrayOf("order_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, orderId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfMenuItemId: Int = getColumnIndexOrThrow(_stmt, "menuItemId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfUnitPrice: Int = getColumnIndexOrThrow(_stmt, "unitPrice")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfTaxRate: Int = getColumnIndexOrThrow(_stmt, "taxRate")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSeatNumber: Int = getColumnIndexOrThrow(_stmt, "seatNumber")
        val _columnIndexOfIsStorno: Int = getColumnIndexOrThrow(_stmt, "isStorno")
        val _columnIndexOfStornoReason: Int = getColumnIndexOrThrow(_stmt, "stornoReason")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<OrderItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpMenuItemId: String
          _tmpMenuItemId = _stmt.getText(_columnIndexOfMenuItemId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpUnitPrice: Double
          _tmpUnitPrice = _stmt.getDouble(_columnIndexOfUnitPrice)
          val _tmpQuantity: Int
          // quantity and seatNumber are stored from Int through toLong, so narrowing back with
          // toInt gives the original value.
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpTaxRate: String
          _tmpTaxRate = _stmt.getText(_columnIndexOfTaxRate)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpSeatNumber: Int
          _tmpSeatNumber = _stmt.getLong(_columnIndexOfSeatNumber).toInt()
          val _tmpIsStorno: Boolean
          val _tmp: Int
          // Any non-zero integer decodes as true, for example 1 or 2 gives true and 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfIsStorno).toInt()
          _tmpIsStorno = _tmp != 0
          val _tmpStornoReason: String?
          if (_stmt.isNull(_columnIndexOfStornoReason)) {
            _tmpStornoReason = null
          } else {
            _tmpStornoReason = _stmt.getText(_columnIndexOfStornoReason)
          }
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item =
              OrderItemEntity(_tmpId,_tmpOrderId,_tmpMenuItemId,_tmpName,_tmpUnitPrice,_tmpQuantity,_tmpTaxRate,_tmpNotes,_tmpSeatNumber,_tmpIsStorno,_tmpStornoReason,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot version of getOrderItemsFlow, with the same SQL and row mapping. It runs read-only
   * outside a transaction, and an unknown orderId returns an empty list.
   */
  public override suspend fun getOrderItems(orderId: String): List<OrderItemEntity> {
    val _sql: String = "SELECT * FROM order_items WHERE orderId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, orderId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
        val _columnIndexOfMenuItemId: Int = getColumnIndexOrThrow(_stmt, "menuItemId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfUnitPrice: Int = getColumnIndexOrThrow(_stmt, "unitPrice")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfTaxRate: Int = getColumnIndexOrThrow(_stmt, "taxRate")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfSeatNumber: Int = getColumnIndexOrThrow(_stmt, "seatNumber")
        val _columnIndexOfIsStorno: Int = getColumnIndexOrThrow(_stmt, "isStorno")
        val _columnIndexOfStornoReason: Int = getColumnIndexOrThrow(_stmt, "stornoReason")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<OrderItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
          val _tmpMenuItemId: String
          _tmpMenuItemId = _stmt.getText(_columnIndexOfMenuItemId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpUnitPrice: Double
          _tmpUnitPrice = _stmt.getDouble(_columnIndexOfUnitPrice)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpTaxRate: String
          _tmpTaxRate = _stmt.getText(_columnIndexOfTaxRate)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpSeatNumber: Int
          _tmpSeatNumber = _stmt.getLong(_columnIndexOfSeatNumber).toInt()
          val _tmpIsStorno: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsStorno).toInt()
          _tmpIsStorno = _tmp != 0
          val _tmpStornoReason: String?
          if (_stmt.isNull(_columnIndexOfStornoReason)) {
            _tmpStornoReason = null
          } else {
            _tmpStornoReason = _stmt.getText(_columnIndexOfStornoReason)
          }
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item =
              OrderItemEntity(_tmpId,_tmpOrderId,_tmpMenuItemId,_tmpName,_tmpUnitPrice,_tmpQuantity,_tmpTaxRate,_tmpNotes,_tmpSeatNumber,_tmpIsStorno,_tmpStornoReason,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks one line as cancelled in place instead of deleting it. isStorno becomes 1 and
   * stornoReason is set, while the other columns stay as they were. An unknown itemId changes
   * nothing and raises no error. The write runs in a transaction, and getOrderItemsFlow collectors
   * re-emit afterwards.
   */
  public override suspend fun markItemStorno(itemId: String, reason: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE order_items SET isStorno = 1, stornoReason = ? WHERE id = ?"
    // use closes the statement after the step, even if binding or stepping throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // Placeholders are numbered in SQL order: reason fills slot 1 in SET, and itemId fills slot
      // 2 in WHERE. Swapped, the reason would be matched as the id and no row would change.
      _stmt.bindText(_argIndex, reason)
      _argIndex = 2
      _stmt.bindText(_argIndex, itemId)
      // A single step runs the UPDATE; the number of changed rows is not checked.
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Empty because every field maps straight to a SQLite type; the Boolean isStorno is converted
     * inline to 1 or 0 instead of through a type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
