package com.dalvaria.pos

import android.app.Application
import android.util.Log
import com.dalvaria.pos.backup.BackupManager
import com.dalvaria.pos.compliance.audit.BsiAuditEventType
import com.dalvaria.pos.compliance.fiskaly.AutoTseSetup
import com.dalvaria.pos.data.local.AppDatabase
import com.dalvaria.pos.data.local.OpenOrderStore
import com.dalvaria.pos.data.local.PaymentJournalCodec
import com.dalvaria.pos.data.local.entities.PaymentJournalEntity
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderStatus
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.TableStatus
import com.dalvaria.pos.hardware.sunmi.SunmiInnerPrinter
import com.dalvaria.pos.license.DeviceIdentity
import com.dalvaria.pos.license.LicenseManager
import com.dalvaria.pos.security.AndroidKeystoreSecretStore
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class DalvaRiaApp : Application() {

    private var licenseManager: LicenseManager? = null
    private var deviceId: String? = null
    private var backupManager: BackupManager? = null
    private var database: AppDatabase? = null
    private var openOrderStore: OpenOrderStore? = null
    private var sunmiPrinter: SunmiInnerPrinter? = null

    companion object {
        /**
         * Calling getInstance before this is assigned throws UninitializedPropertyAccessException.
         */
        private lateinit var instance: DalvaRiaApp

        fun getInstance(): DalvaRiaApp = instance
    }

    @Volatile
    var autoTseMessage: String? = null
        private set

    private fun prepareDatabaseKey(): ByteArray {
        val result = AndroidKeystoreSecretStore.databasePassphraseHex(getSecretStore())
        val hexPass = result.first
        val isExistingKey = result.second
        val dbFile = getDatabasePath("dalvaria_pos_encrypted.db")
        
        // Bestehende Datenbank von der alten festen Passphrase auf die neue umschlüsseln.
        if (isExistingKey && dbFile.exists()) {
            try {
                net.sqlcipher.database.SQLiteDatabase.loadLibs(this)
                val legacy = net.sqlcipher.database.SQLiteDatabase.openDatabase(
                    dbFile.absolutePath, "<legacy-db-passphrase>",
                    null, net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE
                )
                // This rekeys the existing file in place. It only runs when the key was already
                // stored and the database file exists.
                legacy.changePassword(hexPass)
                legacy.close()
            } catch (e: Exception) {
                // KEIN Migrations-Fehler verschlucken: auf eine UNBEKANNTE
                // Passphrase muss man den klaren Grund sehen (Diagnose).
                Log.e("DalvaRiaApp", "Umschlüsselung der Datenbank fehlgeschlagen", e)
                
                // Clearing the stored passphrase before rethrowing means a failed rekey does not
                // leave the new key recorded for a database that is still under the old
                // passphrase.
                getSecretStore().put("db.sqlcipher.passphrase", null)
                throw IllegalStateException("Datenbank konnte nicht umgeschlüsselt werden", e)
            }
        }
        // These are the bytes of the hex text itself, not the decoded hex value.
        return hexPass.toByteArray()
    }

    // ── Offene Bons: gehalten als StateFlow, gespiegelt in Room ─────────────
    private val _ordersState = MutableStateFlow<Map<Int, Order>>(emptyMap())

    /**
     * Spiegelt die Table→Order-Map in Room (Fehler werden nur geloggt) und
     * setzt danach den StateFlow.
     */
    @Synchronized
    private fun setOrders(newMap: Map<Int, Order>) {
        val old = _ordersState.value
        try {
            // The diff is taken against the previous state, so it must run before the StateFlow is
            // replaced.
            getOpenOrderStore().applyDiff(old, newMap)
        } catch (e: Exception) {
            Log.e("DalvaRiaApp", "Offene Tische konnten nicht gespeichert werden", e)
        }
        // The in-memory state is updated even when persisting fails, so Room can lag behind until
        // the next successful diff.
        _ordersState.value = newMap
    }

    /**
     * Offene Tische aus Room WIEDERHERSTELLEN und die Tisch-Status entsprechend
     * setzen (BELEGT).
     */
    private fun restoreOpenOrders() {
        val restored = try {
            getOpenOrderStore().restoreAll()
        } catch (e: Exception) {
            Log.e("DalvaRiaApp", "Offene Tische konnten nicht geladen werden", e)
            // If loading fails, the app starts with no open tables instead of failing.
            emptyMap()
        }
        _ordersState.value = restored
        restored.forEach { (table, order) ->
            if (order.status == OrderStatus.OPEN) {
                runCatching { getTableLayoutManager().updateTableStatus(table, TableStatus.OCCUPIED) }
            }
        }
    }

    /**
     * Übernimmt die vom Server-Sync gemeldete Änderung eines Tisches, ohne sie
     * nach Room zurückzuspiegeln.
     */
    private fun applyRemoteOpenOrder(table: Int, order: Order?) {
        // This uses the same lock as the @Synchronized setOrders, so concurrent local and remote
        // changes don't overwrite each other. It skips applyDiff, so the change is not written
        // back to Room.
        synchronized(this) {
            val current = _ordersState.value.toMutableMap()
            if (order == null) current.remove(table) else current[table] = order
            _ordersState.value = current
        }
        // Layout updates run outside the lock, and their failures are ignored.
        runCatching {
            if (order == null) getTableLayoutManager().releaseTable(table)
            else getTableLayoutManager().updateTableStatus(table, TableStatus.OCCUPIED)
        }
    }

    // ── Zahlungs-Journal (neueste zuerst) ───────────────────────────────────
    private val _transactionHistory = MutableStateFlow<List<PaymentTransaction>>(emptyList())

    /** transactionId → Bon des Journal-Eintrags. */
    private val _journalOrders = MutableStateFlow<Map<String, Order>>(emptyMap())

    /** Übernimmt einen Journal-Eintrag vom Server, sofern er lokal noch nicht vorhanden ist. */
    private suspend fun applyRemoteJournal(entry: PaymentJournalEntity) {
        // -1 bedeutet: Eintrag existierte bereits und wurde ignoriert.
        val rowId = getDatabase().paymentJournalDao().insertIgnore(entry)
        if (rowId == -1L) return
        val transaction = PaymentJournalCodec.decodeTransaction(entry)
        // This prevents a second copy when the transaction is already in the history.
        if (_transactionHistory.value.none { it.id == transaction.id }) {
            // The entry is prepended to keep the list newest first.
            _transactionHistory.value = listOf(transaction) + _transactionHistory.value
        }
        val order = PaymentJournalCodec.decodeOrder(entry)
        if (order != null) {
            _journalOrders.value = _journalOrders.value + (transaction.id to order)
        }
    }

    /** Lädt offene Tische und das Journal nach einer Wiederherstellung neu. */
    suspend fun reloadAfterRestore() {
        withContext(Dispatchers.IO) {
            val restored = getOpenOrderStore().restoreAll()
            _ordersState.value = restored
            // Unlike the startup restore, every restored table is marked occupied, whatever its
            // order status.
            restored.keys.forEach { table ->
                runCatching { getTableLayoutManager().updateTableStatus(table, TableStatus.OCCUPIED) }
            }
        }
        loadJournal()
    }

    // ── Automatische Tagessicherung ─────────────────────────────────────────
    // Höchstens einmal pro 24 Stunden und nur, wenn ein Backup-Passwort gesetzt ist.
    private suspend fun runDailyAutoBackup() {
        // With no earlier backup this is 0, so the first check always passes the time test.
        val last = getBackupManager().lastAutoBackupAt() ?: 0L
        // 86_400_000 ms = 24 × 60 × 60 × 1000, that is one day.
        if (!getBackupManager().hasPassword() || System.currentTimeMillis() - last < 86_400_000L) {
            return
        }
        try {
            getBackupManager().autoBackupToDirectory(File(filesDir, "backups"))
            getBsiAuditLoggingService().recordSystemEvent(
                BsiAuditEventType.BACKUP_CREATED,
                "Automatische Tagessicherung",
            )
        } catch (e: Exception) {
            // On failure no BACKUP_CREATED audit event is recorded.
            Log.e("DalvaRiaApp", "Automatische Sicherung fehlgeschlagen", e)
        }
    }

    /**
     * This is built on first use. Connecting gives up after 15 s and reading after 90 s.
     */
    private val autoTse: AutoTseSetup by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)
            .build()
        AutoTseSetup(
            { getLicenseManager().serverUrl },
            { getSecretStore().get("license.key") ?: "" },
            DeviceIdentity.deviceId(this),
            { url, headers, body ->
                val request = Request.Builder()
                    .url(url)
                    .apply { headers.forEach { (name, value) -> header(name, value) } }
                    .post(body.toRequestBody())
                    .build()
                // `use` closes the response. The result pairs the HTTP status with the body, or ""
                // when there is none.
                client.newCall(request).execute().use { response ->
                    response.code to response.body?.string().orEmpty()
                }
            },
        )
    }
}
