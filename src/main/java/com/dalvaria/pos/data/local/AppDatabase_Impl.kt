/*
 * Defines the Room database object behind thirteen SQLite tables, from floor plans and orders to
 * payment, fiscal and audit records and a sync outbox. When Room opens the file it asks
 * createOpenDelegate for a delegate. On a fresh file that delegate creates every table and index
 * and stamps an identity hash; after migrations, onValidateSchema compares the live schema table
 * by table against the expected layout. The same thirteen table names are repeated in the create
 * and drop lists, the invalidation tracker and clearAllTables, so a table added or renamed must
 * change in every one of those places. DAO implementations are built lazily on first request and
 * all share this database instance.
 */
package com.dalvaria.pos.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.dalvaria.pos.data.local.dao.BankLogDao
import com.dalvaria.pos.data.local.dao.BankLogDao_Impl
import com.dalvaria.pos.data.local.dao.BsiAuditLogDao
import com.dalvaria.pos.data.local.dao.BsiAuditLogDao_Impl
import com.dalvaria.pos.data.local.dao.FiscalTransactionDao
import com.dalvaria.pos.data.local.dao.FiscalTransactionDao_Impl
import com.dalvaria.pos.data.local.dao.FloorDao
import com.dalvaria.pos.data.local.dao.FloorDao_Impl
import com.dalvaria.pos.data.local.dao.OpenOrderDao
import com.dalvaria.pos.data.local.dao.OpenOrderDao_Impl
import com.dalvaria.pos.data.local.dao.OrderDao
import com.dalvaria.pos.data.local.dao.OrderDao_Impl
import com.dalvaria.pos.data.local.dao.PaymentJournalDao
import com.dalvaria.pos.data.local.dao.PaymentJournalDao_Impl
import com.dalvaria.pos.data.local.dao.RoomDao
import com.dalvaria.pos.data.local.dao.RoomDao_Impl
import com.dalvaria.pos.data.local.dao.SeatDao
import com.dalvaria.pos.data.local.dao.SeatDao_Impl
import com.dalvaria.pos.data.local.dao.SyncOutboxDao
import com.dalvaria.pos.data.local.dao.SyncOutboxDao_Impl
import com.dalvaria.pos.data.local.dao.TableDao
import com.dalvaria.pos.data.local.dao.TableDao_Impl
import com.dalvaria.pos.data.local.dao.TseReceiptDao
import com.dalvaria.pos.data.local.dao.TseReceiptDao_Impl
import kotlin.reflect.KClass

/**
 * Concrete database class that Room instantiates in place of the abstract AppDatabase. It supplies
 * the schema, the validation rules, the change-tracker setup and one accessor per DAO. The
 * suppressions silence unchecked-cast, deprecation, projection and removal warnings for the whole
 * class. Every DAO it hands out is constructed with this instance, so all of them reach the tables
 * through the same database object and the same invalidation tracker.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Holds the FloorDao implementation behind Kotlin's lazy, whose default mode is synchronized, so
   * concurrent first calls to floorDao() still build exactly one instance. The lambda captures
   * this but runs only when .value is first read, which is after the database object has been
   * fully constructed.
   */
  private val _floorDao: Lazy<FloorDao> = lazy {
    FloorDao_Impl(this)
  }


  /**
   * RoomDao_Impl is built the same way. Until roomDao() is called this field holds only an
   * uninitialized Lazy, and once created the instance is kept for the life of this database object
   * and returned on every later call.
   */
  private val _roomDao: Lazy<RoomDao> = lazy {
    RoomDao_Impl(this)
  }


  /**
   * Same rule for the table DAO: one instance per database object, created on demand and never
   * replaced, because the Lazy is a val with no way to reset it.
   */
  private val _tableDao: Lazy<TableDao> = lazy {
    TableDao_Impl(this)
  }


  /**
   * Seat access is deferred like the others. If SeatDao_Impl's constructor throws, the
   * synchronized lazy stores no value, so the next seatDao() call tries the construction again
   * rather than returning a broken object.
   */
  private val _seatDao: Lazy<SeatDao> = lazy {
    SeatDao_Impl(this)
  }


  /**
   * Order DAO holder, built on demand with this database as its only constructor argument.
   */
  private val _orderDao: Lazy<OrderDao> = lazy {
    OrderDao_Impl(this)
  }


  /**
   * Bank log DAO, created lazily; the lock inside the synchronized lazy makes simultaneous first
   * calls to bankLogDao() wait for one construction instead of each building their own.
   */
  private val _bankLogDao: Lazy<BankLogDao> = lazy {
    BankLogDao_Impl(this)
  }


  /**
   * Lazily built receipt DAO. Like every holder here, it costs nothing until its accessor is first
   * called.
   */
  private val _tseReceiptDao: Lazy<TseReceiptDao> = lazy {
    TseReceiptDao_Impl(this)
  }


  /**
   * Audit log DAO holder; construction is deferred and happens at most once per database instance.
   */
  private val _bsiAuditLogDao: Lazy<BsiAuditLogDao> = lazy {
    BsiAuditLogDao_Impl(this)
  }


  /**
   * Fiscal transaction DAO, created on the first call to fiscalTransactionDao() and reused after
   * that.
   */
  private val _fiscalTransactionDao: Lazy<FiscalTransactionDao> = lazy {
    FiscalTransactionDao_Impl(this)
  }


  /**
   * Payment journal DAO, held lazily with the same single-instance rule as the other holders.
   */
  private val _paymentJournalDao: Lazy<PaymentJournalDao> = lazy {
    PaymentJournalDao_Impl(this)
  }


  /**
   * Open order DAO, built from this database the first time openOrderDao() reads the value.
   */
  private val _openOrderDao: Lazy<OpenOrderDao> = lazy {
    OpenOrderDao_Impl(this)
  }


  /**
   * Outbox DAO holder, the last of the twelve lazily created DAOs. Each one is paired with one
   * accessor at the end of the class.
   */
  private val _syncOutboxDao: Lazy<SyncOutboxDao> = lazy {
    SyncOutboxDao_Impl(this)
  }


  /**
   * Builds the object Room uses while opening the file. The delegate creates the schema on a new
   * database, removes full-text sync triggers before migrations, validates the schema when Room
   * asks, and initializes change tracking on open. Room's open sequence drives these methods, not
   * app code.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // 6 is the schema version that Room compares with the version stored in the file to decide
    // whether migrations must run. The first hash string must equal the value written into
    // room_master_table in createAllTables. Room reads that row back on later opens, and if the
    // stored value matches neither hash passed here, the database refuses to open.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6,
        "fea6f71d3901d6f1e96b92f362e04ebb", "12afdb698a7d4dbb9183d4713dd8b941") {
      // Runs when Room creates the file from scratch. Every statement uses IF NOT EXISTS, so
      // running it over existing tables leaves them and their rows untouched instead of failing.
      // Each index follows the table it belongs to, since CREATE INDEX needs that table to exist
      // already, and the identity row is written last.
      public override fun createAllTables(connection: SQLiteConnection) {
        // floors is keyed by a TEXT id, so SQLite keeps a separate hidden rowid. Every column is
        // NOT NULL with no DEFAULT, so an insert that omits shortCode or iconName fails instead of
        // storing NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `floors` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `shortCode` TEXT NOT NULL, `iconName` TEXT NOT NULL, `orderIndex` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // room_areas refers to a floor through floorId and repeats floorCode, but the schema
        // declares no foreign key. SQLite therefore neither rejects an unknown floorId nor updates
        // floorCode when a floor changes, so keeping the two consistent is up to the code that
        // writes them. colorHex is stored as INTEGER.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `room_areas` (`id` TEXT NOT NULL, `floorId` TEXT NOT NULL, `floorCode` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `colorHex` INTEGER NOT NULL, `widthMeters` REAL NOT NULL, `lengthMeters` REAL NOT NULL, `posX` REAL NOT NULL, `posY` REAL NOT NULL, `canvasWidth` REAL NOT NULL, `canvasHeight` REAL NOT NULL, `orderIndex` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // restaurant_tables stores floor and room names next to their ids, and the only nullable
        // column is currentOrderId. number carries no unique index, so the database itself allows
        // two rows with the same table number. seatLabelsJson is plain TEXT that SQLite does not
        // parse.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `restaurant_tables` (`id` TEXT NOT NULL, `number` INTEGER NOT NULL, `name` TEXT NOT NULL, `floorId` TEXT NOT NULL, `floorCode` TEXT NOT NULL, `floorName` TEXT NOT NULL, `roomId` TEXT NOT NULL, `roomName` TEXT NOT NULL, `area` TEXT NOT NULL, `seats` INTEGER NOT NULL, `posX` REAL NOT NULL, `posY` REAL NOT NULL, `width` REAL NOT NULL, `height` REAL NOT NULL, `shape` TEXT NOT NULL, `status` TEXT NOT NULL, `currentOrderId` TEXT, `guestCount` INTEGER NOT NULL, `activeWaiterName` TEXT NOT NULL, `seatLabelsJson` TEXT NOT NULL, `qrCodeId` TEXT NOT NULL, `rotationDegrees` REAL NOT NULL, PRIMARY KEY(`id`))")
        // table_seats stores both tableId and tableNumber for each seat. No constraint ties either
        // one to restaurant_tables, and nothing stops two rows from sharing the same tableId and
        // seatNumber.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `table_seats` (`id` TEXT NOT NULL, `tableId` TEXT NOT NULL, `tableNumber` INTEGER NOT NULL, `seatNumber` INTEGER NOT NULL, `guestName` TEXT NOT NULL, `isOccupied` INTEGER NOT NULL, `posXOffset` REAL NOT NULL, `posYOffset` REAL NOT NULL, PRIMARY KEY(`id`))")
        // orders keeps discount and tip amounts as REAL, whereas payment_journal and
        // fiscal_transactions hold money as INTEGER cents. Moving a value between them therefore
        // needs a conversion; for example, 12.5 here corresponds to 1250 there. closedAt,
        // paymentMethod and tseSignatureId are the nullable columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `orders` (`id` TEXT NOT NULL, `tableNumber` INTEGER NOT NULL, `waiterId` TEXT NOT NULL, `waiterName` TEXT NOT NULL, `status` TEXT NOT NULL, `discountPercent` REAL NOT NULL, `discountFixed` REAL NOT NULL, `tipAmount` REAL NOT NULL, `createdAt` INTEGER NOT NULL, `closedAt` INTEGER, `paymentMethod` TEXT, `tseSignatureId` TEXT, PRIMARY KEY(`id`))")
        // order_items points at its order only through the orderId text, with no foreign key.
        // Deleting an order leaves its items in place unless the caller removes them. isStorno is
        // an INTEGER flag because SQLite has no boolean type, and stornoReason may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `order_items` (`id` TEXT NOT NULL, `orderId` TEXT NOT NULL, `menuItemId` TEXT NOT NULL, `name` TEXT NOT NULL, `unitPrice` REAL NOT NULL, `quantity` INTEGER NOT NULL, `taxRate` TEXT NOT NULL, `notes` TEXT NOT NULL, `seatNumber` INTEGER NOT NULL, `isStorno` INTEGER NOT NULL, `stornoReason` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // bank_logs is a flat table with no index besides the primary key; amount is REAL and
        // isMatched is an INTEGER flag.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `bank_logs` (`id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `counterparty` TEXT NOT NULL, `amount` REAL NOT NULL, `purpose` TEXT NOT NULL, `isMatched` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // tse_receipts requires a value in every column, including signatureValue and
        // qrCodeString, so a receipt row can only be stored once all of them are known.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tse_receipts` (`id` TEXT NOT NULL, `transactionNumber` INTEGER NOT NULL, `clientId` TEXT NOT NULL, `tseSerialNumber` TEXT NOT NULL, `processData` TEXT NOT NULL, `signatureCounter` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `finishTime` INTEGER NOT NULL, `signatureValue` TEXT NOT NULL, `qrCodeString` TEXT NOT NULL, `totalAmount` REAL NOT NULL, `tableNumber` INTEGER NOT NULL, `waiterName` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // bsi_audit_logs has 35 columns. The identity, time, event, hash, signature and TSE fields
        // are NOT NULL, while the transaction, order, amount, VAT, payment, slip and printer
        // details are nullable, so a row may leave any of those empty.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `bsi_audit_logs` (`id` TEXT NOT NULL, `logIndex` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `timestampIso` TEXT NOT NULL, `eventType` TEXT NOT NULL, `category` TEXT NOT NULL, `clientId` TEXT NOT NULL, `operatorId` TEXT NOT NULL, `tseSerialNumber` TEXT NOT NULL, `bsiCertId` TEXT NOT NULL, `transactionNumber` INTEGER, `orderId` TEXT, `tableNumber` INTEGER, `amountTotal` REAL, `vat19` REAL, `vat7` REAL, `paymentMethod` TEXT, `printerId` TEXT, `printerName` TEXT, `printerStation` TEXT, `printerConnectionType` TEXT, `slipType` TEXT, `slipContentSha256` TEXT, `slipLengthChars` INTEGER, `isReprint` INTEGER NOT NULL, `reprintCount` INTEGER NOT NULL, `isRerouted` INTEGER NOT NULL, `intendedPrinterId` TEXT, `rawContent` TEXT NOT NULL, `contentDigestSha256` TEXT NOT NULL, `previousHash` TEXT NOT NULL, `currentHash` TEXT NOT NULL, `signatureAlgorithm` TEXT NOT NULL, `signatureValue` TEXT NOT NULL, `isOfflineBuffered` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The unique index on logIndex makes SQLite reject a second row with an already used
        // logIndex, unless the inserting statement names a conflict resolution such as OR REPLACE
        // or OR IGNORE.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_bsi_audit_logs_logIndex` ON `bsi_audit_logs` (`logIndex`)")
        // Plain index on timestamp, so range filters and ordering by time can use it instead of
        // reading every row.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_bsi_audit_logs_timestamp` ON `bsi_audit_logs` (`timestamp`)")
        // Non-unique, so any number of audit rows may carry the same eventType.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_bsi_audit_logs_eventType` ON `bsi_audit_logs` (`eventType`)")
        // transactionNumber is nullable. SQLite still stores rows with a NULL key in this index,
        // and because the index is non-unique, several rows may share a number.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_bsi_audit_logs_transactionNumber` ON `bsi_audit_logs` (`transactionNumber`)")
        // Index on the nullable orderId column, so fetching the audit rows of one order does not
        // have to read the whole table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_bsi_audit_logs_orderId` ON `bsi_audit_logs` (`orderId`)")
        // fiscal_transactions uses an INTEGER primary key, which SQLite treats as an alias for the
        // rowid, so localHandle values are unique integers. The amount is held as grossTotalCents
        // INTEGER. The pending columns, the TSE signature fields and failureReason are nullable,
        // while confirmedRevision and tseFailure are required.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `fiscal_transactions` (`localHandle` INTEGER NOT NULL, `txId` TEXT NOT NULL, `tssId` TEXT NOT NULL, `clientId` TEXT NOT NULL, `state` TEXT NOT NULL, `receiptType` TEXT NOT NULL, `confirmedRevision` INTEGER NOT NULL, `pendingSchemaJson` TEXT, `pendingState` TEXT, `pendingRevision` INTEGER, `tseTransactionNumber` INTEGER, `tssSerialNumber` TEXT, `clientSerialNumber` TEXT, `signatureCounter` INTEGER, `signatureValue` TEXT, `signatureAlgorithm` TEXT, `publicKey` TEXT, `timestampFormat` TEXT, `timeStart` INTEGER, `timeEnd` INTEGER, `qrCodeData` TEXT, `processType` TEXT, `processData` TEXT, `grossTotalCents` INTEGER NOT NULL, `orderId` TEXT, `tseFailure` INTEGER NOT NULL, `failureReason` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `rawResponseJson` TEXT, PRIMARY KEY(`localHandle`))")
        // Unique over the pair (tssId, txId). The same txId may appear under two different tssId
        // values, but inserting tssId T with txId X when that pair already exists is rejected
        // unless the statement resolves the conflict.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_fiscal_transactions_tssId_txId` ON `fiscal_transactions` (`tssId`, `txId`)")
        // Non-unique index on state, so queries that pick out rows in one state can use it.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_fiscal_transactions_state` ON `fiscal_transactions` (`state`)")
        // payment_journal stores amountCents and tipCents as INTEGER, so a payment of 12.50 with a
        // 1.50 tip is held as 1250 and 150. method and payloadJson are required text.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `payment_journal` (`id` TEXT NOT NULL, `orderId` TEXT NOT NULL, `tableNumber` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `amountCents` INTEGER NOT NULL, `tipCents` INTEGER NOT NULL, `method` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Journal entries can be found or ordered by time through this non-unique index.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_payment_journal_timestamp` ON `payment_journal` (`timestamp`)")
        // Several journal rows may share one orderId; this index only speeds up finding them.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_payment_journal_orderId` ON `payment_journal` (`orderId`)")
        // open_orders is keyed by tableNumber, so each table number can have at most one row.
        // Writing a second order for the same table needs an update or a replace, because a plain
        // insert fails on the key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `open_orders` (`tableNumber` INTEGER NOT NULL, `orderId` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `revision` INTEGER NOT NULL, `originDeviceId` TEXT NOT NULL, PRIMARY KEY(`tableNumber`))")
        // The unique index on orderId adds the reverse rule: one orderId can sit on only one table
        // number, so the two keys together make the pairing one to one.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_open_orders_orderId` ON `open_orders` (`orderId`)")
        // seq uses AUTOINCREMENT, so SQLite hands out strictly increasing values and never reuses
        // one, even after the row holding the largest seq is deleted; it records the high mark in
        // sqlite_sequence. Rows that let SQLite assign seq can therefore be read back in insertion
        // order by sorting on it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_outbox` (`seq` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kind` TEXT NOT NULL, `entityId` TEXT NOT NULL, `revision` INTEGER NOT NULL, `payloadJson` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `attempts` INTEGER NOT NULL, `lastError` TEXT)")
        // Non-unique composite index on (kind, entityId). Several outbox rows for one entity may
        // coexist. Lookups that fix kind, or kind and entityId together, can use the index; a
        // lookup by entityId alone cannot, because entityId is not the leading column.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sync_outbox_kind_entityId` ON `sync_outbox` (`kind`, `entityId`)")
        // room_master_table is Room's bookkeeping table. It is not listed in dropAllTables, the
        // invalidation tracker or clearAllTables, so it survives all three.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed id 42 combined with INSERT OR REPLACE keeps exactly one row: running this
        // again overwrites the hash instead of adding a second row. The stored value is the first
        // hash given to RoomOpenDelegate.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fea6f71d3901d6f1e96b92f362e04ebb')")
      }

      // Drops the same thirteen tables that createAllTables builds. SQLite removes each table's
      // indexes along with it, and IF EXISTS lets a partial schema be cleared without errors. Room
      // calls this when it recreates the database destructively, after which createAllTables runs
      // again.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `floors`")
        connection.execSQL("DROP TABLE IF EXISTS `room_areas`")
        connection.execSQL("DROP TABLE IF EXISTS `restaurant_tables`")
        connection.execSQL("DROP TABLE IF EXISTS `table_seats`")
        connection.execSQL("DROP TABLE IF EXISTS `orders`")
        connection.execSQL("DROP TABLE IF EXISTS `order_items`")
        connection.execSQL("DROP TABLE IF EXISTS `bank_logs`")
        connection.execSQL("DROP TABLE IF EXISTS `tse_receipts`")
        connection.execSQL("DROP TABLE IF EXISTS `bsi_audit_logs`")
        connection.execSQL("DROP TABLE IF EXISTS `fiscal_transactions`")
        connection.execSQL("DROP TABLE IF EXISTS `payment_journal`")
        connection.execSQL("DROP TABLE IF EXISTS `open_orders`")
        connection.execSQL("DROP TABLE IF EXISTS `sync_outbox`")
      }

      // Called when a connection is opened, after any creation or migration.
      // internalInitInvalidationTracker prepares this connection so that writes to the tracked
      // tables are noticed and observers of those tables are told about them.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before migration steps. dropFtsSyncTriggers removes Room's full-text sync triggers so
      // that migrations can alter tables without those triggers firing. This schema declares no
      // full-text tables, which the empty shadow-table map in createInvalidationTracker also
      // reflects.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Compares each table's expected layout with what the file actually contains and stops at
      // the first mismatch. It then returns an invalid result whose message names the table and
      // its entity class and prints both layouts; Room treats an invalid result as a fatal error
      // during open. Tables are checked in the same order as in createAllTables, and the valid
      // result at the end is reached only when all thirteen match.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // Columns go into a LinkedHashMap keyed by name. Each Column lists name, type, notNull,
        // primary-key position and default. For id, the values "TEXT", true, 1, null describe a
        // NOT NULL text column that is the first and only primary-key column with no DEFAULT
        // clause. Every non-key column uses position 0.
        val _columnsFloors: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsFloors.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFloors.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFloors.put("shortCode", TableInfo.Column("shortCode", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFloors.put("iconName", TableInfo.Column("iconName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFloors.put("orderIndex", TableInfo.Column("orderIndex", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // An empty set means the live floors table must have no foreign keys; an extra one found
        // there would make the comparison fail.
        val _foreignKeysFloors: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Likewise no secondary index is expected on floors, matching createAllTables, which
        // creates none for it.
        val _indicesFloors: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFloors: TableInfo = TableInfo("floors", _columnsFloors, _foreignKeysFloors,
            _indicesFloors)
        val _existingFloors: TableInfo = read(connection, "floors")
        // equals compares name, columns, foreign keys and indexes. A missing or extra column, a
        // changed type, or a different nullability or key position is enough to fail here.
        if (!_infoFloors.equals(_existingFloors)) {
          // trimMargin strips each line up to its bar and drops a blank first and last line. The
          // first literal therefore becomes the table name and entity class, a line break and "
          // Expected:". The second becomes a line break and " Found:". The expected layout and the
          // found layout are appended after each.
          return ValidationResult(false, """
              |floors(com.dalvaria.pos.data.local.entities.FloorEntity).
              | Expected:
              |""".trimMargin() + _infoFloors + """
              |
              | Found:
              |""".trimMargin() + _existingFloors)
        }
        // room_areas expects no index or foreign key, and notNull is true for all thirteen
        // columns, matching the NOT NULL clauses in createAllTables.
        val _columnsRoomAreas: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRoomAreas.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoomAreas.put("floorId", TableInfo.Column("floorId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoomAreas.put("floorCode", TableInfo.Column("floorCode", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoomAreas.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoomAreas.put("description", TableInfo.Column("description", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoomAreas.put("colorHex", TableInfo.Column("colorHex", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoomAreas.put("widthMeters", TableInfo.Column("widthMeters", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoomAreas.put("lengthMeters", TableInfo.Column("lengthMeters", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoomAreas.put("posX", TableInfo.Column("posX", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoomAreas.put("posY", TableInfo.Column("posY", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoomAreas.put("canvasWidth", TableInfo.Column("canvasWidth", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRoomAreas.put("canvasHeight", TableInfo.Column("canvasHeight", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoomAreas.put("orderIndex", TableInfo.Column("orderIndex", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRoomAreas: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRoomAreas: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRoomAreas: TableInfo = TableInfo("room_areas", _columnsRoomAreas,
            _foreignKeysRoomAreas, _indicesRoomAreas)
        val _existingRoomAreas: TableInfo = read(connection, "room_areas")
        if (!_infoRoomAreas.equals(_existingRoomAreas)) {
          return ValidationResult(false, """
              |room_areas(com.dalvaria.pos.data.local.entities.RoomEntity).
              | Expected:
              |""".trimMargin() + _infoRoomAreas + """
              |
              | Found:
              |""".trimMargin() + _existingRoomAreas)
        }
        // Of the 22 expected restaurant_tables columns, only currentOrderId is built with notNull
        // false. If the live column were NOT NULL, or any other column nullable, validation would
        // fail.
        val _columnsRestaurantTables: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRestaurantTables.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("number", TableInfo.Column("number", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("floorId", TableInfo.Column("floorId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("floorCode", TableInfo.Column("floorCode", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("floorName", TableInfo.Column("floorName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("roomId", TableInfo.Column("roomId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("roomName", TableInfo.Column("roomName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("area", TableInfo.Column("area", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("seats", TableInfo.Column("seats", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("posX", TableInfo.Column("posX", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("posY", TableInfo.Column("posY", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("width", TableInfo.Column("width", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("height", TableInfo.Column("height", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("shape", TableInfo.Column("shape", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("currentOrderId", TableInfo.Column("currentOrderId", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("guestCount", TableInfo.Column("guestCount", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("activeWaiterName", TableInfo.Column("activeWaiterName",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("seatLabelsJson", TableInfo.Column("seatLabelsJson", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("qrCodeId", TableInfo.Column("qrCodeId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurantTables.put("rotationDegrees", TableInfo.Column("rotationDegrees", "REAL",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRestaurantTables: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRestaurantTables: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRestaurantTables: TableInfo = TableInfo("restaurant_tables",
            _columnsRestaurantTables, _foreignKeysRestaurantTables, _indicesRestaurantTables)
        val _existingRestaurantTables: TableInfo = read(connection, "restaurant_tables")
        if (!_infoRestaurantTables.equals(_existingRestaurantTables)) {
          return ValidationResult(false, """
              |restaurant_tables(com.dalvaria.pos.data.local.entities.TableEntity).
              | Expected:
              |""".trimMargin() + _infoRestaurantTables + """
              |
              | Found:
              |""".trimMargin() + _existingRestaurantTables)
        }
        // table_seats expects eight required columns, with id as the only primary-key column and
        // nothing else. posXOffset and posYOffset must be REAL.
        val _columnsTableSeats: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTableSeats.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTableSeats.put("tableId", TableInfo.Column("tableId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTableSeats.put("tableNumber", TableInfo.Column("tableNumber", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTableSeats.put("seatNumber", TableInfo.Column("seatNumber", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTableSeats.put("guestName", TableInfo.Column("guestName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTableSeats.put("isOccupied", TableInfo.Column("isOccupied", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTableSeats.put("posXOffset", TableInfo.Column("posXOffset", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTableSeats.put("posYOffset", TableInfo.Column("posYOffset", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTableSeats: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTableSeats: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTableSeats: TableInfo = TableInfo("table_seats", _columnsTableSeats,
            _foreignKeysTableSeats, _indicesTableSeats)
        val _existingTableSeats: TableInfo = read(connection, "table_seats")
        if (!_infoTableSeats.equals(_existingTableSeats)) {
          return ValidationResult(false, """
              |table_seats(com.dalvaria.pos.data.local.entities.SeatEntity).
              | Expected:
              |""".trimMargin() + _infoTableSeats + """
              |
              | Found:
              |""".trimMargin() + _existingTableSeats)
        }
        // For orders, closedAt, paymentMethod and tseSignatureId are the only columns built with
        // notNull false.
        val _columnsOrders: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsOrders.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("tableNumber", TableInfo.Column("tableNumber", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("waiterId", TableInfo.Column("waiterId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("waiterName", TableInfo.Column("waiterName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("discountPercent", TableInfo.Column("discountPercent", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("discountFixed", TableInfo.Column("discountFixed", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("tipAmount", TableInfo.Column("tipAmount", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("closedAt", TableInfo.Column("closedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("paymentMethod", TableInfo.Column("paymentMethod", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("tseSignatureId", TableInfo.Column("tseSignatureId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrders: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrders: TableInfo = TableInfo("orders", _columnsOrders, _foreignKeysOrders,
            _indicesOrders)
        val _existingOrders: TableInfo = read(connection, "orders")
        if (!_infoOrders.equals(_existingOrders)) {
          return ValidationResult(false, """
              |orders(com.dalvaria.pos.data.local.entities.OrderEntity).
              | Expected:
              |""".trimMargin() + _infoOrders + """
              |
              | Found:
              |""".trimMargin() + _existingOrders)
        }
        // order_items expects stornoReason as its single nullable column and no index at all, so
        // adding an index on orderId to the live table alone would break validation.
        val _columnsOrderItems: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsOrderItems.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderItems.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderItems.put("menuItemId", TableInfo.Column("menuItemId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderItems.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderItems.put("unitPrice", TableInfo.Column("unitPrice", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderItems.put("quantity", TableInfo.Column("quantity", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderItems.put("taxRate", TableInfo.Column("taxRate", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderItems.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderItems.put("seatNumber", TableInfo.Column("seatNumber", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderItems.put("isStorno", TableInfo.Column("isStorno", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderItems.put("stornoReason", TableInfo.Column("stornoReason", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderItems.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrderItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrderItems: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrderItems: TableInfo = TableInfo("order_items", _columnsOrderItems,
            _foreignKeysOrderItems, _indicesOrderItems)
        val _existingOrderItems: TableInfo = read(connection, "order_items")
        if (!_infoOrderItems.equals(_existingOrderItems)) {
          return ValidationResult(false, """
              |order_items(com.dalvaria.pos.data.local.entities.OrderItemEntity).
              | Expected:
              |""".trimMargin() + _infoOrderItems + """
              |
              | Found:
              |""".trimMargin() + _existingOrderItems)
        }
        // bank_logs: six required columns, id as primary key, and an empty index and foreign-key
        // set.
        val _columnsBankLogs: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsBankLogs.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBankLogs.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBankLogs.put("counterparty", TableInfo.Column("counterparty", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBankLogs.put("amount", TableInfo.Column("amount", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBankLogs.put("purpose", TableInfo.Column("purpose", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBankLogs.put("isMatched", TableInfo.Column("isMatched", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBankLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBankLogs: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBankLogs: TableInfo = TableInfo("bank_logs", _columnsBankLogs, _foreignKeysBankLogs,
            _indicesBankLogs)
        val _existingBankLogs: TableInfo = read(connection, "bank_logs")
        if (!_infoBankLogs.equals(_existingBankLogs)) {
          return ValidationResult(false, """
              |bank_logs(com.dalvaria.pos.data.local.entities.BankLogEntity).
              | Expected:
              |""".trimMargin() + _infoBankLogs + """
              |
              | Found:
              |""".trimMargin() + _existingBankLogs)
        }
        // tse_receipts: all thirteen columns must be NOT NULL. transactionNumber,
        // signatureCounter, startTime, finishTime and tableNumber are INTEGER, and totalAmount is
        // REAL.
        val _columnsTseReceipts: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTseReceipts.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTseReceipts.put("transactionNumber", TableInfo.Column("transactionNumber", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTseReceipts.put("clientId", TableInfo.Column("clientId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTseReceipts.put("tseSerialNumber", TableInfo.Column("tseSerialNumber", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTseReceipts.put("processData", TableInfo.Column("processData", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTseReceipts.put("signatureCounter", TableInfo.Column("signatureCounter", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTseReceipts.put("startTime", TableInfo.Column("startTime", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTseReceipts.put("finishTime", TableInfo.Column("finishTime", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTseReceipts.put("signatureValue", TableInfo.Column("signatureValue", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTseReceipts.put("qrCodeString", TableInfo.Column("qrCodeString", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTseReceipts.put("totalAmount", TableInfo.Column("totalAmount", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTseReceipts.put("tableNumber", TableInfo.Column("tableNumber", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTseReceipts.put("waiterName", TableInfo.Column("waiterName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTseReceipts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTseReceipts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTseReceipts: TableInfo = TableInfo("tse_receipts", _columnsTseReceipts,
            _foreignKeysTseReceipts, _indicesTseReceipts)
        val _existingTseReceipts: TableInfo = read(connection, "tse_receipts")
        if (!_infoTseReceipts.equals(_existingTseReceipts)) {
          return ValidationResult(false, """
              |tse_receipts(com.dalvaria.pos.data.local.entities.TseReceiptEntity).
              | Expected:
              |""".trimMargin() + _infoTseReceipts + """
              |
              | Found:
              |""".trimMargin() + _existingTseReceipts)
        }
        // The audit table's expected layout lists all 35 columns. Nullability here must mirror
        // createAllTables column by column; for example, transactionNumber is false while
        // isReprint is true.
        val _columnsBsiAuditLogs: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsBsiAuditLogs.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("logIndex", TableInfo.Column("logIndex", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("timestampIso", TableInfo.Column("timestampIso", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("eventType", TableInfo.Column("eventType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("clientId", TableInfo.Column("clientId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("operatorId", TableInfo.Column("operatorId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("tseSerialNumber", TableInfo.Column("tseSerialNumber", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("bsiCertId", TableInfo.Column("bsiCertId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("transactionNumber", TableInfo.Column("transactionNumber",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("orderId", TableInfo.Column("orderId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("tableNumber", TableInfo.Column("tableNumber", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("amountTotal", TableInfo.Column("amountTotal", "REAL", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("vat19", TableInfo.Column("vat19", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("vat7", TableInfo.Column("vat7", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("paymentMethod", TableInfo.Column("paymentMethod", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("printerId", TableInfo.Column("printerId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("printerName", TableInfo.Column("printerName", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("printerStation", TableInfo.Column("printerStation", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("printerConnectionType",
            TableInfo.Column("printerConnectionType", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("slipType", TableInfo.Column("slipType", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("slipContentSha256", TableInfo.Column("slipContentSha256", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("slipLengthChars", TableInfo.Column("slipLengthChars", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("isReprint", TableInfo.Column("isReprint", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("reprintCount", TableInfo.Column("reprintCount", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("isRerouted", TableInfo.Column("isRerouted", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("intendedPrinterId", TableInfo.Column("intendedPrinterId", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("rawContent", TableInfo.Column("rawContent", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("contentDigestSha256",
            TableInfo.Column("contentDigestSha256", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("previousHash", TableInfo.Column("previousHash", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("currentHash", TableInfo.Column("currentHash", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("signatureAlgorithm",
            TableInfo.Column("signatureAlgorithm", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("signatureValue", TableInfo.Column("signatureValue", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBsiAuditLogs.put("isOfflineBuffered", TableInfo.Column("isOfflineBuffered",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBsiAuditLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBsiAuditLogs: MutableSet<TableInfo.Index> = mutableSetOf()
        // The five expected indexes must match the live ones by name, uniqueness, column list and
        // sort order. Only index_bsi_audit_logs_logIndex is unique, and every column is ascending.
        _indicesBsiAuditLogs.add(TableInfo.Index("index_bsi_audit_logs_logIndex", true,
            listOf("logIndex"), listOf("ASC")))
        _indicesBsiAuditLogs.add(TableInfo.Index("index_bsi_audit_logs_timestamp", false,
            listOf("timestamp"), listOf("ASC")))
        _indicesBsiAuditLogs.add(TableInfo.Index("index_bsi_audit_logs_eventType", false,
            listOf("eventType"), listOf("ASC")))
        _indicesBsiAuditLogs.add(TableInfo.Index("index_bsi_audit_logs_transactionNumber", false,
            listOf("transactionNumber"), listOf("ASC")))
        _indicesBsiAuditLogs.add(TableInfo.Index("index_bsi_audit_logs_orderId", false,
            listOf("orderId"), listOf("ASC")))
        val _infoBsiAuditLogs: TableInfo = TableInfo("bsi_audit_logs", _columnsBsiAuditLogs,
            _foreignKeysBsiAuditLogs, _indicesBsiAuditLogs)
        val _existingBsiAuditLogs: TableInfo = read(connection, "bsi_audit_logs")
        if (!_infoBsiAuditLogs.equals(_existingBsiAuditLogs)) {
          return ValidationResult(false, """
              |bsi_audit_logs(com.dalvaria.pos.data.local.entities.BsiAuditLogEntity).
              | Expected:
              |""".trimMargin() + _infoBsiAuditLogs + """
              |
              | Found:
              |""".trimMargin() + _existingBsiAuditLogs)
        }
        // fiscal_transactions is one of three tables whose primary key is INTEGER, next to
        // open_orders and sync_outbox.
        val _columnsFiscalTransactions: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // localHandle gets primary-key position 1; a composite key would number its columns 1, 2
        // and so on.
        _columnsFiscalTransactions.put("localHandle", TableInfo.Column("localHandle", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("txId", TableInfo.Column("txId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("tssId", TableInfo.Column("tssId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("clientId", TableInfo.Column("clientId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("state", TableInfo.Column("state", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("receiptType", TableInfo.Column("receiptType", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("confirmedRevision",
            TableInfo.Column("confirmedRevision", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("pendingSchemaJson",
            TableInfo.Column("pendingSchemaJson", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("pendingState", TableInfo.Column("pendingState", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("pendingRevision", TableInfo.Column("pendingRevision",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("tseTransactionNumber",
            TableInfo.Column("tseTransactionNumber", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("tssSerialNumber", TableInfo.Column("tssSerialNumber",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("clientSerialNumber",
            TableInfo.Column("clientSerialNumber", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("signatureCounter", TableInfo.Column("signatureCounter",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("signatureValue", TableInfo.Column("signatureValue", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("signatureAlgorithm",
            TableInfo.Column("signatureAlgorithm", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("publicKey", TableInfo.Column("publicKey", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("timestampFormat", TableInfo.Column("timestampFormat",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("timeStart", TableInfo.Column("timeStart", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("timeEnd", TableInfo.Column("timeEnd", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("qrCodeData", TableInfo.Column("qrCodeData", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("processType", TableInfo.Column("processType", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("processData", TableInfo.Column("processData", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("grossTotalCents",
            TableInfo.Column("grossTotalCents", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("orderId", TableInfo.Column("orderId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("tseFailure", TableInfo.Column("tseFailure", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("failureReason", TableInfo.Column("failureReason", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFiscalTransactions.put("rawResponseJson",
            TableInfo.Column("rawResponseJson", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFiscalTransactions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFiscalTransactions: MutableSet<TableInfo.Index> = mutableSetOf()
        // The composite unique index lists tssId before txId with one ASC entry per column. The
        // live index must use that column order, because (txId, tssId) would compare as a
        // different index.
        _indicesFiscalTransactions.add(TableInfo.Index("index_fiscal_transactions_tssId_txId", true,
            listOf("tssId", "txId"), listOf("ASC", "ASC")))
        // The state index is expected as non-unique; a live unique index with this name would fail
        // the comparison.
        _indicesFiscalTransactions.add(TableInfo.Index("index_fiscal_transactions_state", false,
            listOf("state"), listOf("ASC")))
        val _infoFiscalTransactions: TableInfo = TableInfo("fiscal_transactions",
            _columnsFiscalTransactions, _foreignKeysFiscalTransactions, _indicesFiscalTransactions)
        val _existingFiscalTransactions: TableInfo = read(connection, "fiscal_transactions")
        if (!_infoFiscalTransactions.equals(_existingFiscalTransactions)) {
          return ValidationResult(false, """
              |fiscal_transactions(com.dalvaria.pos.data.local.entities.FiscalTransactionEntity).
              | Expected:
              |""".trimMargin() + _infoFiscalTransactions + """
              |
              | Found:
              |""".trimMargin() + _existingFiscalTransactions)
        }
        // All eight payment_journal columns are required, and amountCents and tipCents are
        // validated as INTEGER.
        val _columnsPaymentJournal: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPaymentJournal.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPaymentJournal.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPaymentJournal.put("tableNumber", TableInfo.Column("tableNumber", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPaymentJournal.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPaymentJournal.put("amountCents", TableInfo.Column("amountCents", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPaymentJournal.put("tipCents", TableInfo.Column("tipCents", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPaymentJournal.put("method", TableInfo.Column("method", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPaymentJournal.put("payloadJson", TableInfo.Column("payloadJson", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPaymentJournal: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPaymentJournal: MutableSet<TableInfo.Index> = mutableSetOf()
        // Two separate single-column indexes, on timestamp and orderId, both non-unique.
        _indicesPaymentJournal.add(TableInfo.Index("index_payment_journal_timestamp", false,
            listOf("timestamp"), listOf("ASC")))
        _indicesPaymentJournal.add(TableInfo.Index("index_payment_journal_orderId", false,
            listOf("orderId"), listOf("ASC")))
        val _infoPaymentJournal: TableInfo = TableInfo("payment_journal", _columnsPaymentJournal,
            _foreignKeysPaymentJournal, _indicesPaymentJournal)
        val _existingPaymentJournal: TableInfo = read(connection, "payment_journal")
        if (!_infoPaymentJournal.equals(_existingPaymentJournal)) {
          return ValidationResult(false, """
              |payment_journal(com.dalvaria.pos.data.local.entities.PaymentJournalEntity).
              | Expected:
              |""".trimMargin() + _infoPaymentJournal + """
              |
              | Found:
              |""".trimMargin() + _existingPaymentJournal)
        }
        // open_orders expects tableNumber, an INTEGER, as its primary key rather than a text id.
        val _columnsOpenOrders: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Position 1 marks tableNumber as the whole key, which gives the one-row-per-table rule
        // from createAllTables.
        _columnsOpenOrders.put("tableNumber", TableInfo.Column("tableNumber", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOpenOrders.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOpenOrders.put("payloadJson", TableInfo.Column("payloadJson", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOpenOrders.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOpenOrders.put("revision", TableInfo.Column("revision", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOpenOrders.put("originDeviceId", TableInfo.Column("originDeviceId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOpenOrders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOpenOrders: MutableSet<TableInfo.Index> = mutableSetOf()
        // The orderId index must exist with unique set to true; a live non-unique index of the
        // same name fails the comparison.
        _indicesOpenOrders.add(TableInfo.Index("index_open_orders_orderId", true,
            listOf("orderId"), listOf("ASC")))
        val _infoOpenOrders: TableInfo = TableInfo("open_orders", _columnsOpenOrders,
            _foreignKeysOpenOrders, _indicesOpenOrders)
        val _existingOpenOrders: TableInfo = read(connection, "open_orders")
        if (!_infoOpenOrders.equals(_existingOpenOrders)) {
          return ValidationResult(false, """
              |open_orders(com.dalvaria.pos.data.local.entities.OpenOrderEntity).
              | Expected:
              |""".trimMargin() + _infoOpenOrders + """
              |
              | Found:
              |""".trimMargin() + _existingOpenOrders)
        }
        // lastError is the only nullable column expected in sync_outbox.
        val _columnsSyncOutbox: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // seq is described like any INTEGER primary key at position 1.
        _columnsSyncOutbox.put("seq", TableInfo.Column("seq", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("entityId", TableInfo.Column("entityId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("revision", TableInfo.Column("revision", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("payloadJson", TableInfo.Column("payloadJson", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("attempts", TableInfo.Column("attempts", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSyncOutbox: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSyncOutbox: MutableSet<TableInfo.Index> = mutableSetOf()
        // The expected composite index on (kind, entityId) is non-unique, matching the CREATE
        // INDEX statement.
        _indicesSyncOutbox.add(TableInfo.Index("index_sync_outbox_kind_entityId", false,
            listOf("kind", "entityId"), listOf("ASC", "ASC")))
        val _infoSyncOutbox: TableInfo = TableInfo("sync_outbox", _columnsSyncOutbox,
            _foreignKeysSyncOutbox, _indicesSyncOutbox)
        val _existingSyncOutbox: TableInfo = read(connection, "sync_outbox")
        if (!_infoSyncOutbox.equals(_existingSyncOutbox)) {
          return ValidationResult(false, """
              |sync_outbox(com.dalvaria.pos.data.local.entities.SyncOutboxEntity).
              | Expected:
              |""".trimMargin() + _infoSyncOutbox + """
              |
              | Found:
              |""".trimMargin() + _existingSyncOutbox)
        }
        // Reached only when every one of the thirteen comparisons matched; a valid result carries
        // a null message.
        return ValidationResult(true, null)
      }

      // Left empty, so nothing extra runs after createAllTables on a new file.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Also empty: no extra step runs after migrations.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }
    }
    return _openDelegate
  }

  /**
   * Lists the thirteen tables whose changes are reported to observers. Both maps are empty because
   * no full-text shadow tables need mapping to content tables and no database views depend on
   * these tables. A table left out of this list would be written without notifying its observers.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "floors", "room_areas",
        "restaurant_tables", "table_seats", "orders", "order_items", "bank_logs", "tse_receipts",
        "bsi_audit_logs", "fiscal_transactions", "payment_journal", "open_orders", "sync_outbox")
  }

  /**
   * Deletes every row from the thirteen tables but keeps their definitions, their indexes and
   * room_master_table. The false argument tells performClear that the schema has no foreign keys,
   * so it does not need to switch foreign-key checks off around the deletes. This matches the
   * empty foreign-key sets in validation.
   */
  public override fun clearAllTables() {
    super.performClear(false, "floors", "room_areas", "restaurant_tables", "table_seats", "orders",
        "order_items", "bank_logs", "tse_receipts", "bsi_audit_logs", "fiscal_transactions",
        "payment_journal", "open_orders", "sync_outbox")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports as required, and
   * Room checks these against the converters supplied when the database is built. The
   * LinkedHashMap keeps entries in the order the DAOs are listed.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = LinkedHashMap()
    _typeConvertersMap.put(FloorDao::class, FloorDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RoomDao::class, RoomDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TableDao::class, TableDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SeatDao::class, SeatDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OrderDao::class, OrderDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BankLogDao::class, BankLogDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TseReceiptDao::class, TseReceiptDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BsiAuditLogDao::class, BsiAuditLogDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FiscalTransactionDao::class,
        FiscalTransactionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PaymentJournalDao::class, PaymentJournalDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OpenOrderDao::class, OpenOrderDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SyncOutboxDao::class, SyncOutboxDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so no automatic-migration specification classes are required.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns no automatic migrations. Any upgrade from a version below 6 therefore has to come from
   * Migration objects given to the database builder or from destructive recreation through
   * dropAllTables.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Reading .value builds FloorDao_Impl on the first call and returns that same instance on every
   * later call.
   */
  public override fun floorDao(): FloorDao = _floorDao.value

  public override fun roomDao(): RoomDao = _roomDao.value

  public override fun tableDao(): TableDao = _tableDao.value

  public override fun seatDao(): SeatDao = _seatDao.value

  public override fun orderDao(): OrderDao = _orderDao.value

  public override fun bankLogDao(): BankLogDao = _bankLogDao.value

  public override fun tseReceiptDao(): TseReceiptDao = _tseReceiptDao.value

  public override fun bsiAuditLogDao(): BsiAuditLogDao = _bsiAuditLogDao.value

  public override fun fiscalTransactionDao(): FiscalTransactionDao = _fiscalTransactionDao.value

  public override fun paymentJournalDao(): PaymentJournalDao = _paymentJournalDao.value

  public override fun openOrderDao(): OpenOrderDao = _openOrderDao.value

  /**
   * Like every accessor above, returns the single lazily created instance held in its field.
   */
  public override fun syncOutboxDao(): SyncOutboxDao = _syncOutboxDao.value
}
