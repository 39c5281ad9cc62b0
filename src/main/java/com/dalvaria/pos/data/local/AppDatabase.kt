/*
 * Defines the app's single Room database, which exposes twelve DAO accessors and builds one shared
 * instance on first demand. On a JVM or Robolectric test run it opens an in-memory database.
 * Otherwise it opens a named file with the 4→5 and 5→6 migrations and sets full synchronous
 * commits on every open. SQLCipher encryption is applied only when a non-empty key is passed.
 * Whichever call creates the instance fixes its mode and key for the rest of the process.
 */
package com.dalvaria.pos.data.local

import android.content.Context
import android.os.Build
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalvaria.pos.data.local.dao.BankLogDao
import com.dalvaria.pos.data.local.dao.BsiAuditLogDao
import com.dalvaria.pos.data.local.dao.FiscalTransactionDao
import com.dalvaria.pos.data.local.dao.FloorDao
import com.dalvaria.pos.data.local.dao.OpenOrderDao
import com.dalvaria.pos.data.local.dao.OrderDao
import com.dalvaria.pos.data.local.dao.PaymentJournalDao
import com.dalvaria.pos.data.local.dao.RoomDao
import com.dalvaria.pos.data.local.dao.SeatDao
import com.dalvaria.pos.data.local.dao.SyncOutboxDao
import com.dalvaria.pos.data.local.dao.TableDao
import com.dalvaria.pos.data.local.dao.TseReceiptDao
import net.sqlcipher.database.SupportFactory

/**
 * Callers reach every table through these DAO accessors on the instance that getDatabase returns.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun floorDao(): FloorDao
    abstract fun roomDao(): RoomDao
    abstract fun tableDao(): TableDao
    abstract fun seatDao(): SeatDao
    abstract fun orderDao(): OrderDao
    abstract fun bsiAuditLogDao(): BsiAuditLogDao
    abstract fun tseReceiptDao(): TseReceiptDao
    abstract fun openOrderDao(): OpenOrderDao
    abstract fun syncOutboxDao(): SyncOutboxDao
    abstract fun bankLogDao(): BankLogDao
    abstract fun paymentJournalDao(): PaymentJournalDao
    abstract fun fiscalTransactionDao(): FiscalTransactionDao

    companion object {
        /**
         * Volatile so the lock-free read at the top of getDatabase sees an instance fully
         * published by another thread's write inside the lock.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Adds the fiscal transaction and payment journal tables with their indexes. IF NOT EXISTS
         * keeps a repeated run harmless, and the SQL has to match the schema Room expects, or
         * Room's validation fails when the database opens.
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `fiscal_transactions` (`localHandle` INTEGER NOT NULL, `txId` TEXT NOT NULL, `tssId` TEXT NOT NULL, `clientId` TEXT NOT NULL, `state` TEXT NOT NULL, `receiptType` TEXT NOT NULL, `confirmedRevision` INTEGER NOT NULL, `pendingSchemaJson` TEXT, `pendingState` TEXT, `pendingRevision` INTEGER, `tseTransactionNumber` INTEGER, `tssSerialNumber` TEXT, `clientSerialNumber` TEXT, `signatureCounter` INTEGER, `signatureValue` TEXT, `signatureAlgorithm` TEXT, `publicKey` TEXT, `timestampFormat` TEXT, `timeStart` INTEGER, `timeEnd` INTEGER, `qrCodeData` TEXT, `processType` TEXT, `processData` TEXT, `grossTotalCents` INTEGER NOT NULL, `orderId` TEXT, `tseFailure` INTEGER NOT NULL, `failureReason` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `rawResponseJson` TEXT, PRIMARY KEY(`localHandle`))")
                // The same txId may occur under different tssId values, but SQLite rejects a
                // second row with an identical (tssId, txId) pair.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_fiscal_transactions_tssId_txId` ON `fiscal_transactions` (`tssId`, `txId`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_fiscal_transactions_state` ON `fiscal_transactions` (`state`)")

                db.execSQL("CREATE TABLE IF NOT EXISTS `payment_journal` (`id` TEXT NOT NULL, `orderId` TEXT NOT NULL, `tableNumber` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `amountCents` INTEGER NOT NULL, `tipCents` INTEGER NOT NULL, `method` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, PRIMARY KEY(`id`))")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_payment_journal_timestamp` ON `payment_journal` (`timestamp`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_payment_journal_orderId` ON `payment_journal` (`orderId`)")
            }
        }

        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Keying open_orders by tableNumber allows at most one open order per table. The
                // unique orderId index also stops one order from sitting at two tables.
                db.execSQL("CREATE TABLE IF NOT EXISTS `open_orders` (`tableNumber` INTEGER NOT NULL, `orderId` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `revision` INTEGER NOT NULL, `originDeviceId` TEXT NOT NULL, PRIMARY KEY(`tableNumber`))")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_open_orders_orderId` ON `open_orders` (`orderId`)")
                // AUTOINCREMENT means SQLite never reuses a seq value, even after rows are
                // deleted, so seq keeps insertion order.
                db.execSQL("CREATE TABLE IF NOT EXISTS `sync_outbox` (`seq` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kind` TEXT NOT NULL, `entityId` TEXT NOT NULL, `revision` INTEGER NOT NULL, `payloadJson` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `attempts` INTEGER NOT NULL, `lastError` TEXT)")
                // This index is not unique, so several outbox rows may exist for the same kind and
                // entityId.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_sync_outbox_kind_entityId` ON `sync_outbox` (`kind`, `entityId`)")
            }
        }

        /**
         * Liefert die (verschlüsselte) Datenbank. [passphraseKey] sind die DB-Keyfile-Rohbytes
         * (Room/SQLCipher). Auf JVM/Robolectric wird ohne Verschlüsselung gearbeitet.
         */
        fun getDatabase(context: Context, passphraseKey: ByteArray? = null): AppDatabase {
            // Fast path without locking once the instance exists.
            INSTANCE?.let { return it }
            synchronized(this) {
                // A second check under the lock, so two threads that both passed the first check
                // build only one database.
                INSTANCE?.let { return it }
                // Any one of four signals marks a test JVM. Class.forName throws on a device
                // without Robolectric, and catching Throwable turns that into false.
                val isRobolectric = Build.FINGERPRINT == "robolectric" || 
                                    Build.HARDWARE == "robolectric" || 
                                    System.getProperty("robolectric.logging.enabled") != null ||
                                    try { Class.forName("org.robolectric.Robolectric"); true } catch (_: Throwable) { false }

                val builder = if (isRobolectric) {
                    // Each process gets a fresh, empty in-memory database with no migrations, and
                    // queries on the main thread are allowed for tests.
                    Room.inMemoryDatabaseBuilder(context.applicationContext, AppDatabase::class.java)
                        .allowMainThreadQueries()
                } else {
                    // Upgrades chain the registered steps, so a version 4 file runs 4→5 and then
                    // 5→6.
                    Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "dalvaria_pos_encrypted.db")
                        .addMigrations(MIGRATION_4_5, MIGRATION_5_6)
                        .addCallback(object : RoomDatabase.Callback() {
                            override fun onOpen(db: SupportSQLiteDatabase) {
                                // FULL makes SQLite sync to disk on each commit, which favours
                                // durability after a power loss over speed. The returned cursor is
                                // closed at once.
                                db.query("PRAGMA synchronous = FULL").close()
                            }
                        })
                }
                // A null key or an empty one, such as ByteArray(0), skips SQLCipher and leaves the
                // file unencrypted.
                if (!isRobolectric && passphraseKey != null && passphraseKey.isNotEmpty()) {
                    // SupportFactory uses the raw key bytes as the passphrase.
                    val factory = SupportFactory(passphraseKey)
                    builder.openHelperFactory(factory)
                }
                val instance = builder.build()
                
                // Later calls return this cached instance and ignore the context and passphraseKey
                // they pass.
                INSTANCE = instance
                return instance
            }
        }
    }
}
