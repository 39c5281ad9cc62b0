/*
 * Checks that AppDatabase opens at schema version 6 with exactly the expected tables. It also
 * checks that a version-4 file, made by dropping four tables from a fresh database and setting its
 * version to 4, is brought up to that same table set by MIGRATION_4_5 and MIGRATION_5_6.
 */
package com.dalvaria.pos.data.local

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The full table set at version 6.
     */
    private val tables = setOf(
        "floors", "room_areas", "restaurant_tables", "table_seats", "orders", "order_items", "bank_logs",
        "tse_receipts", "bsi_audit_logs", "fiscal_transactions", "payment_journal", "open_orders", "sync_outbox"
    )

    /**
     * Reads table names from sqlite_master row by row until the cursor is exhausted.
     */
    private fun tablesOf(db: androidx.sqlite.db.SupportSQLiteDatabase): Set<String> =
        db.query("SELECT name FROM sqlite_master WHERE type = 'table'").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
        }

    @Test
    fun getDatabaseOpensTheCheckedInSchemaAtVersion6() {
        val db = AppDatabase.getDatabase(context, ByteArray(0)).openHelper.writableDatabase
        assertEquals(6, db.version)
        // Room, Android and SQLite bookkeeping tables are not part of the app schema.
        assertEquals(tables, tablesOf(db) - setOf("room_master_table", "android_metadata", "sqlite_sequence"))
    }

    @Test
    fun migrationsBringAVersion4FileToTheSchemaRoomValidates() {
        // A version-4 file: the v6 schema without the tables that 4→5 and 5→6 add.
        Room.databaseBuilder(context, AppDatabase::class.java, "m.db").build().apply { openHelper.writableDatabase; close() }
        SQLiteDatabase.openDatabase(context.getDatabasePath("m.db").path, null, SQLiteDatabase.OPEN_READWRITE).use { old ->
            listOf("fiscal_transactions", "payment_journal", "open_orders", "sync_outbox").forEach { old.execSQL("DROP TABLE `$it`") }
            // Setting the version is what makes Room treat the file as version 4 on the next open.
            old.version = 4
        }
        // Room needs a migration path from 4 to 6; it runs both migrations in order and then
        // validates the resulting schema.
        val migrated = Room.databaseBuilder(context, AppDatabase::class.java, "m.db")
            .addMigrations(AppDatabase.MIGRATION_4_5, AppDatabase.MIGRATION_5_6).build()
        val db = migrated.openHelper.writableDatabase
        assertEquals(6, db.version)
        assertEquals(tables, tablesOf(db) - setOf("room_master_table", "android_metadata", "sqlite_sequence"))
        migrated.close()
    }
}
