/*
 * Exports two tables of a plain SQLite database into an encrypted backup and restores it into
 * another database that already holds one of the rows. Export needs a password set first. Restore
 * takes the password separately, so the restoring manager, built for another device id, needs
 * nothing from the exporting one but the bytes. Restore only inserts: a row whose key already
 * exists in the target is counted as skipped and keeps the target's values.
 */
package com.dalvaria.pos.backup

import android.app.Application
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.test.core.app.ApplicationProvider
import com.dalvaria.pos.security.InMemorySecretStore
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackupManagerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val store = InMemorySecretStore()
    /**
     * Every database opened by database() is kept here so it can be closed after the test.
     */
    private val opened = mutableListOf<SupportSQLiteDatabase>()

    @After fun closeDatabases() = opened.forEach { it.close() }

    /** A plain database with two of the app's tables (DDL as the app's Room schema has it). */
    private fun database(name: String): SupportSQLiteDatabase =
        FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(app).name(name).callback(
                object : SupportSQLiteOpenHelper.Callback(1) {
                    // Creates the tables when the file is new. The version is fixed at 1, so
                    // onUpgrade has nothing to do.
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        db.execSQL("CREATE TABLE IF NOT EXISTS `payment_journal` (`id` TEXT NOT NULL, `orderId` TEXT NOT NULL, `tableNumber` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `amountCents` INTEGER NOT NULL, `tipCents` INTEGER NOT NULL, `method` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, PRIMARY KEY(`id`))")
                        db.execSQL("CREATE TABLE IF NOT EXISTS `open_orders` (`tableNumber` INTEGER NOT NULL, `orderId` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `revision` INTEGER NOT NULL, `originDeviceId` TEXT NOT NULL, PRIMARY KEY(`tableNumber`))")
                    }
                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
                },
            ).build(),
        ).writableDatabase.also { opened += it }

    /**
     * Renders each row as its columns joined by '|', with SQL NULL shown as null, so whole tables
     * can be compared as lists of strings. Integer columns come back through getString as their
     * decimal text.
     */
    private fun rows(db: SupportSQLiteDatabase, sql: String): List<String> = db.query(sql).use { c ->
        buildList { while (c.moveToNext()) add((0 until c.columnCount).joinToString("|") { c.getString(it) ?: "null" }) }
    }

    @Test
    fun exportEncryptedAndRestoreAlongsideExistingRows() = runBlocking {
        val source = database("source.db")
        source.execSQL("INSERT INTO payment_journal VALUES ('P1','O1',4,1700000000000,2350,150,'CASH','{\"a\":1.5}')")
        source.execSQL("INSERT INTO payment_journal VALUES ('P2','O2',5,1700000001000,990,0,'CARD','{}')")
        source.execSQL("INSERT INTO open_orders VALUES (7,'O3','{\"items\":[]}',1700000002000,3,'geraet-1')")
        val backup = BackupManager({ source }, store, "geraet-1", "1.11.0")

        // No password has been set yet, so export is refused.
        assertThrows(IllegalStateException::class.java) { runBlocking { backup.exportTo(ByteArrayOutputStream()) } }
        // 'zu kurz' has 7 characters and is rejected; the longer password on the next line is
        // accepted.
        assertThrows(IllegalArgumentException::class.java) { backup.setPassword("zu kurz") }
        backup.setPassword("Sicherung-2024!")
        val out = ByteArrayOutputStream()
        val summary = backup.exportTo(out)
        val bytes = out.toByteArray()
        assertEquals(mapOf("open_orders" to 1, "payment_journal" to 2), summary.rowCounts.toSortedMap())
        assertEquals(bytes.size, summary.sizeBytes)
        // The order id O1 appears nowhere in the raw bytes read one byte per character, so the
        // rows are not stored as plain text.
        assertEquals(-1, String(bytes, Charsets.ISO_8859_1).indexOf("O1"))

        val wrong = assertThrows(IllegalArgumentException::class.java) {
            runBlocking { backup.restore(bytes, "Falsches-Passwort1".toCharArray()) }
        }
        assertEquals("Falsches Passwort oder beschädigte Sicherung", wrong.message)

        // Into another database that already holds P1 (changed): P1 stays, the rest is added.
        val target = database("target.db")
        target.execSQL("INSERT INTO payment_journal VALUES ('P1','O1',4,1700000000000,9999,0,'CASH','{}')")
        val restored = BackupManager({ target }, store, "geraet-2", "1.11.0")
            .restoreFrom(ByteArrayInputStream(bytes), "Sicherung-2024!".toCharArray())
        assertEquals(summary.backupId, restored.backupId)
        // inserted and skippedExisting together cover all three rows of the backup: P1's key
        // already exists in the target and is skipped, while P2 and the open order of table 7 are
        // inserted.
        assertEquals(mapOf("payment_journal" to 1, "open_orders" to 1), restored.inserted)
        assertEquals(mapOf("payment_journal" to 1, "open_orders" to 0), restored.skippedExisting)
        // P1 keeps the target's values (9999 cents, no tip), not the ones from the backup.
        assertEquals(listOf("P1|O1|4|1700000000000|9999|0|CASH|{}", "P2|O2|5|1700000001000|990|0|CARD|{}"),
            rows(target, "SELECT * FROM payment_journal ORDER BY id"))
        assertEquals(rows(source, "SELECT * FROM open_orders"), rows(target, "SELECT * FROM open_orders"))
    }
}
