/*
 * Makes, stores and restores password-encrypted JSON snapshots of the tables listed in TABLES.
 * createBackup reads each existing table into JSON, adds metadata and a SHA-256 of the table data,
 * then passes the serialized payload to BackupCrypto.encrypt. The resulting bytes go to a stream,
 * a rotating local directory, or an HTTPS server through OkHttp. Restore runs the same path
 * backwards: decrypt, check the format marker and checksum, then insert rows inside one
 * transaction. The backup password and the time of the last automatic backup are kept in
 * SecretStore.
 */
package com.dalvaria.pos.backup

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalvaria.pos.security.SecretStore
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Encrypted backup. A backup is an encrypted JSON snapshot of all operational tables.
 *
 * Restore inserts the rows *alongside* existing data (IGNORE on primary-key conflict):
 * restoring into the same/an empty database recovers the state, and fiscal records
 * are never silently overwritten.
 */
class BackupManager(
    private val dbProvider: () -> SupportSQLiteDatabase,
    private val secretStore: SecretStore,
    private val deviceId: String,
    private val appVersion: String,
    private val httpClient: OkHttpClient = OkHttpClient(),
) {
    /**
     * Automatic backups are possible only when this returns true; an empty stored value counts as
     * no password.
     */
    fun hasPassword(): Boolean = !secretStore.get(K_PASSWORD).isNullOrEmpty()

    fun setPassword(password: String?) {
        // A null password is accepted and passed to the store unchanged; any non-null password
        // needs at least 12 characters, so an 11-character one throws IllegalArgumentException.
        require(password == null || password.length >= 12) { "Mindestens 12 Zeichen" }
        secretStore.put(K_PASSWORD, password)
    }

    /**
     * This is the default argument for createBackup and exportTo, so calling either without a
     * password throws when none is stored.
     */
    private fun storedPassword(): CharArray =
        secretStore.get(K_PASSWORD)?.toCharArray()
            ?: error("Kein Sicherungspasswort hinterlegt")

    // --- create / export ---

    suspend fun createBackup(password: CharArray = storedPassword()): Pair<ByteArray, BackupSummary> =
        withContext(Dispatchers.IO) {
            val db = dbProvider()
            val tables = JSONObject()
            val counts = linkedMapOf<String, Int>()
            for (table in TABLES) {
                // columnsOf-based detection returns null for tables that do not exist in this
                // database; such tables are absent from both the payload and the counts.
                val rows = dumpTable(db, table) ?: continue
                tables.put(table, rows)
                counts[table] = rows.length()
            }
            val backupId = UUID.randomUUID().toString()
            val now = System.currentTimeMillis()
            val payload = JSONObject()
                .put("format", "dalvaria-backup")
                .put("formatVersion", 1)
                .put("backupId", backupId)
                .put("createdAt", now)
                .put("createdAtIso", iso(now))
                .put("deviceId", deviceId)
                .put("appVersion", appVersion)
                .put("dbVersion", db.version)
                .put("tables", tables)
            // The checksum covers only the serialized "tables" object, not the metadata. restore
            // recomputes it over the same object.
            payload.put("sha256", sha256Hex(tables.toString().toByteArray(Charsets.UTF_8)))
            // The summary's size is the encrypted length, not the JSON length.
            val bytes = BackupCrypto.encrypt(payload.toString().toByteArray(Charsets.UTF_8), password)
            Pair(bytes, BackupSummary(backupId, now, deviceId, counts, bytes.size))
        }

    suspend fun exportTo(out: OutputStream, password: CharArray = storedPassword()): BackupSummary {
        val (bytes, summary) = createBackup(password)
        // The caller's stream is closed after writing, even if the write fails.
        withContext(Dispatchers.IO) { out.use { it.write(bytes); it.flush() } }
        return summary
    }

    // --- restore ---

    suspend fun restoreFrom(input: InputStream, password: CharArray): RestoreSummary {
        val data = withContext(Dispatchers.IO) { input.use { it.readBytes() } }
        return restore(data, password)
    }

    suspend fun restore(data: ByteArray, password: CharArray): RestoreSummary =
        withContext(Dispatchers.IO) {
            val plain = BackupCrypto.decrypt(data, password)
            val payload = JSONObject(String(plain, Charsets.UTF_8))
            // This runs after decryption, so a wrong password fails inside BackupCrypto.decrypt
            // before this format check is reached.
            require(payload.optString("format") == "dalvaria-backup") { "Unbekanntes Sicherungsformat" }
            val tables = payload.getJSONObject("tables")
            val declaredSha = payload.optString("sha256")
            // Backups without a "sha256" field skip verification. A mismatch throws
            // IllegalStateException before the database is touched.
            if (declaredSha.isNotEmpty()) {
                check(declaredSha == sha256Hex(tables.toString().toByteArray(Charsets.UTF_8))) {
                    "Prüfsumme der Sicherung stimmt nicht"
                }
            }
            val db = dbProvider()
            val inserted = linkedMapOf<String, Int>()
            val skipped = linkedMapOf<String, Int>()
            // All tables share one transaction. An exception on any row skips
            // setTransactionSuccessful, so nothing from this restore is kept.
            db.beginTransaction()
            try {
                TABLES.forEach { table ->
                    val rows = tables.optJSONArray(table) ?: return@forEach
                    // Tables that are missing locally are skipped. Their column set also filters
                    // row keys, so fields unknown to the current schema are dropped instead of
                    // failing the insert.
                    val columns = columnsOf(db, table) ?: return@forEach
                    var insertedRows = 0
                    var skippedRows = 0
                    for (i in 0 until rows.length()) {
                        val row = rows.getJSONObject(i)
                        val cv = ContentValues()
                        row.keys().forEach { col ->
                            if (col in columns) putValue(cv, col, row.get(col))
                        }
                        // With CONFLICT_IGNORE, a row whose key already exists is left untouched;
                        // the code counts a -1 result as skipped.
                        val id = db.insert(table, SQLiteDatabase.CONFLICT_IGNORE, cv)
                        if (id == -1L) skippedRows++ else insertedRows++
                    }
                    inserted[table] = insertedRows
                    skipped[table] = skippedRows
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            RestoreSummary(payload.getString("backupId"), inserted, skipped)
        }

    // --- automatic local backup ---

    suspend fun autoBackupToDirectory(dir: File, keep: Int = 14): BackupSummary? {
        // Uses the stored password through createBackup's default, so the check here prevents the
        // error thrown by storedPassword.
        if (!hasPassword()) return null // no password → no encrypted backup
        val (bytes, summary) = createBackup()
        withContext(Dispatchers.IO) {
            dir.mkdirs()
            // The stamp uses the device's default time zone, unlike createdAtIso, which is UTC.
            // Its fixed-width yyyyMMdd-HHmmss form makes name order equal time order.
            val stamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date(summary.createdAt))
            val target = File(dir, "dalvaria-$stamp.gtbk")
            // Write to temp, then rename.
            val tmp = File(dir, "${target.name}.tmp")
            // The bytes are synced to disk before the rename, so a crash leaves at most a stray
            // .tmp file and never a partial .gtbk file.
            tmp.outputStream().use { it.write(bytes); it.fd.sync() }
            tmp.renameTo(target)
            // Keeps the newest files by name. With keep = 14 and 16 .gtbk files, descending order
            // puts the two oldest stamps last, and drop(14) leaves exactly those two to delete.
            dir.listFiles { f -> f.name.endsWith(".gtbk") }
                ?.sortedByDescending { it.name }
                ?.drop(keep)
                ?.forEach { it.delete() }
        }
        // Recorded only after the file work finishes without throwing.
        secretStore.put(K_LAST_AUTO, summary.createdAt.toString())
        return summary
    }

    fun lastAutoBackupAt(): Long? = secretStore.get(K_LAST_AUTO)?.toLongOrNull()

    // --- server upload: the server stores only the encrypted blob ---

    suspend fun uploadToServer(
        baseUrl: String,
        deviceToken: String,
        bytes: ByteArray,
        summary: BackupSummary,
    ): Boolean = withContext(Dispatchers.IO) {
        // A non-HTTPS base URL throws IllegalArgumentException before any request is built.
        require(baseUrl.startsWith("https://")) { "Nur HTTPS" }
        val request = Request.Builder()
            .url("$baseUrl/api/v1/backups/${summary.backupId}")
            .header("Authorization", "Bearer $deviceToken")
            .header("X-Device-Id", deviceId)
            .header("X-Backup-Created-At", summary.createdAt.toString())
            .header("X-Content-SHA256", sha256Hex(bytes))
            .put(bytes.toRequestBody("application/octet-stream".toMediaType()))
            .build()
        // Returns true only for a 2xx response. Network errors propagate as exceptions instead of
        // returning false.
        httpClient.newCall(request).execute().use { it.isSuccessful }
    }

    suspend fun downloadFromServer(
        baseUrl: String,
        deviceToken: String,
        backupId: String,
    ): ByteArray = withContext(Dispatchers.IO) {
        require(baseUrl.startsWith("https://")) { "Nur HTTPS" }
        val request = Request.Builder()
            .url("$baseUrl/api/v1/backups/$backupId")
            .header("Authorization", "Bearer $deviceToken")
            .get()
            .build()
        httpClient.newCall(request).execute().use { response ->
            check(response.isSuccessful) { "Download fehlgeschlagen (HTTP ${response.code})" }
            response.body!!.bytes()
        }
    }

    // --- internals ---

    private fun dumpTable(db: SupportSQLiteDatabase, table: String): JSONArray? {
        // Only used as an existence test; the row values come from SELECT * below.
        columnsOf(db, table) ?: return null
        val rows = JSONArray()
        db.query("SELECT * FROM `$table`").use { c ->
            while (c.moveToNext()) {
                val row = JSONObject()
                for (i in 0 until c.columnCount) {
                    val col = c.getColumnName(i)
                    // BLOBs are wrapped as {"b64": ...} so that putValue can tell them apart from
                    // strings on restore.
                    when (c.getType(i)) {
                        android.database.Cursor.FIELD_TYPE_NULL -> row.put(col, JSONObject.NULL)
                        android.database.Cursor.FIELD_TYPE_INTEGER -> row.put(col, c.getLong(i))
                        android.database.Cursor.FIELD_TYPE_FLOAT -> row.put(col, c.getDouble(i))
                        android.database.Cursor.FIELD_TYPE_BLOB ->
                            row.put(col, JSONObject().put("b64", Base64.encodeToString(c.getBlob(i), Base64.NO_WRAP)))
                        else -> row.put(col, c.getString(i))
                    }
                }
                rows.put(row)
            }
        }
        return rows
    }

    private fun columnsOf(db: SupportSQLiteDatabase, table: String): Set<String>? {
        val cols = HashSet<String>()
        db.query("PRAGMA table_info(`$table`)").use { c ->
            val idx = c.getColumnIndex("name")
            while (c.moveToNext()) cols.add(c.getString(idx))
        }
        return cols.ifEmpty { null }
    }

    private fun putValue(cv: ContentValues, col: String, v: Any?) {
        when (v) {
            // Maps parsed JSON values back to SQLite types. Int and Boolean widen to Long (true
            // becomes 1), and other Number types become Double.
            null, JSONObject.NULL -> cv.putNull(col)
            is Int -> cv.put(col, v.toLong())
            is Long -> cv.put(col, v)
            is Double -> cv.put(col, v)
            is Boolean -> cv.put(col, if (v) 1L else 0L)
            // Blobs are dumped as {"b64": "..."}
            is JSONObject -> if (v.has("b64")) cv.put(col, Base64.decode(v.getString("b64"), Base64.NO_WRAP))
                else cv.put(col, v.toString())
            is Number -> cv.put(col, v.toDouble())
            else -> cv.put(col, v.toString())
        }
    }

    /**
     * Formats as UTC with a literal Z; for example, 0 ms becomes 1970-01-01T00:00:00Z.
     */
    private fun iso(ms: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(ms))

    companion object {
        private const val K_PASSWORD = "backup.password"
        private const val K_LAST_AUTO = "backup.last_auto"

        /** All tables that constitute operational state; order defines restore order. */
        val TABLES = listOf(
            "floors", "room_areas", "restaurant_tables", "table_seats",
            "open_orders", "payment_journal",
            "fiscal_transactions",
            "tse_receipts",
            "bsi_audit_logs",
        )

        // Each byte becomes two lowercase hex digits, so 0x0a gives "0a" and a 32-byte digest
        // gives 64 characters.
        fun sha256Hex(b: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(b).joinToString("") { "%02x".format(it) }
    }
}
