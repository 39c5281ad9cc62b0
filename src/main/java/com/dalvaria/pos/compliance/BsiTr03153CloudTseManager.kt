/*
 * Runs a cloud TSE through FiskalySignDeClient. initializeTse stores the credentials in the
 * SecretStore, authenticates, then loads or creates the TSS, moves it to INITIALIZED and registers
 * this till as a client. Each fiscal transaction is a FiscalTransactionEntity, kept in the DAO or
 * an in-memory map, that holds its last confirmed revision and at most one queued revision;
 * pushPending sends that revision and merges the signed response. When the backend is unreachable,
 * the entity is flagged as a TSE failure and stays queued until syncPendingLocked resends it in
 * order. Transaction, sync and verification calls serialize on one Mutex, call ensureLoaded first,
 * and append TseTransactionRecord entries and SHA-256-chained system events.
 */
package com.dalvaria.pos.compliance

import com.dalvaria.pos.compliance.audit.BsiSecureAuditLoggingService
import com.dalvaria.pos.compliance.fiskaly.FiscalReceipt
import com.dalvaria.pos.compliance.fiskaly.FiskalyApiException
import com.dalvaria.pos.compliance.fiskaly.FiskalyCredentials
import com.dalvaria.pos.compliance.fiskaly.FiskalyReceiptType
import com.dalvaria.pos.compliance.fiskaly.FiskalySignDeClient
import com.dalvaria.pos.compliance.fiskaly.FiskalyTransaction
import com.dalvaria.pos.compliance.fiskaly.FiskalyTss
import com.dalvaria.pos.compliance.fiskaly.FiskalyTxState
import com.dalvaria.pos.compliance.fiskaly.OrderLineItem
import com.dalvaria.pos.compliance.fiskaly.TseNotConfiguredException
import com.dalvaria.pos.compliance.fiskaly.TseUnavailableException
import com.dalvaria.pos.compliance.smaers.SmaersSecurityApplication
import com.dalvaria.pos.data.local.AppDatabase
import com.dalvaria.pos.data.local.entities.FiscalTransactionEntity
import com.dalvaria.pos.security.InMemorySecretStore
import com.dalvaria.pos.security.SecretStore
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * Cloud-TSE über fiskaly SIGN DE.
 *
 * Ablauf:
 *  - initializeTse(): Zugangsdaten im [SecretStore] ablegen, authentifizieren,
 *    TSS beziehen/anlegen, TSS initialisieren und die Kasse als Client registrieren.
 *  - startTransaction()/finishReceipt()/cancelTransaction(): Revisionen einer
 *    Transaktion werden lokal gespeichert und an die TSE übertragen.
 *  - TSE-Ausfall: Belege werden als „TSE ausgefallen" dokumentiert, nie als
 *    regulär signiert. Ausstehende Revisionen werden später nachgereicht.
 */
class BsiTr03153CloudTseManager(
    /** Liefert die App-Datenbank. */
    private val databaseProvider: (() -> AppDatabase)? = null,
    val smaersApp: SmaersSecurityApplication = SmaersSecurityApplication(),
    private val secretStore: SecretStore = InMemorySecretStore(),
    httpClient: OkHttpClient? = null
) : TseSecurityService {

    /**
     * The credentials lambda reads the SecretStore on every call, so keys stored by initializeTse
     * take effect without rebuilding the client; invalidateToken drops a cached token when the key
     * changes.
     */
    private val client = FiskalySignDeClient(credentialsProvider = { loadCredentials() }, httpClient = httpClient)
    /**
     * Optional sink; when null, start, finish and cancel events are not forwarded, while local
     * records and system events are still written.
     */
    var auditLoggingService: BsiSecureAuditLoggingService? = null
    /**
     * Serializes initialization, PIN changes and all transaction and sync operations. The kotlinx
     * Mutex is not reentrant, so code already holding it calls private helpers such as
     * syncPendingLocked and pushPending directly instead of the public suspend functions.
     */
    private val mutex = Mutex()
    /**
     * Source of local handles; ensureLoaded raises it to the highest stored handle so new handles
     * never repeat persisted ones.
     */
    private val handleSeq = AtomicLong(0L)

    @Volatile private var tss: FiskalyTss? = null
    @Volatile private var isInitialized = false
    @Volatile private var isCloudConnected = false
    @Volatile private var lastError: String? = null
    /**
     * Number of entities that still hold a pendingRevision; refreshed after every push attempt and
     * by ensureLoaded, and polled by runRetryLoop.
     */
    @Volatile private var pendingCount = 0

    /** Transaktions-Protokoll für den Audit-Export. */
    private val records = mutableListOf<TseTransactionRecord>()
    /**
     * Guarded by its own monitor, separate from the coroutine mutex, because recordSystemEvent is
     * called both inside and outside locked sections.
     */
    private val systemAuditEntries = mutableListOf<BsiSystemAuditLog>()
    /**
     * Hash of the most recently appended system entry; each new entry folds it into its own hash,
     * so changing an earlier entry changes every later hash.
     */
    private var lastSystemHash = "0000000000000000000000000000000000000000000000000000000000000000"
    /**
     * Stays false while a database provider exists but yields no DAO, so the next locked call
     * tries loading again.
     */
    private var loadedFromDb = false

    /** In-Memory-Fallback, falls keine Datenbank vorhanden ist. */
    private val memoryEntities = LinkedHashMap<Long, FiscalTransactionEntity>()

    // region Konfiguration ----------------------------------------------------

    private fun loadCredentials(): FiskalyCredentials? {
        // Both key and secret must be stored; if either is missing, the client gets null
        // credentials. The base URL comes from cspApiUrl, so an override stored under K_BASE_URL
        // applies.
        val k = secretStore.get(K_API_KEY) ?: return null
        val s = secretStore.get(K_API_SECRET) ?: return null
        return FiskalyCredentials(k, s, cspApiUrl)
    }

    /**
     * Shows only a masked form for display: a key longer than 8 characters keeps its first 8 and
     * last 4 characters with four dots between them, and a shorter one shows only dots.
     * storedApiKey returns the raw value.
     */
    val apiKey: String get() = secretStore.get(K_API_KEY)?.let { mask(it) } ?: ""
    /**
     * Never returns the secret itself, only a fixed dot string when one is stored.
     */
    val apiSecret: String get() = if (secretStore.contains(K_API_SECRET)) "••••••••" else ""
    fun storedAdminPuk(): String? = secretStore.get(K_ADMIN_PUK)
    fun storedApiKey(): String? = secretStore.get(K_API_KEY)
    fun storedTssId(): String? = secretStore.get(K_TSS_ID)
    fun storeAdminPuk(puk: String) {
        val trimmed = puk.trim()
        // Blank input and an unchanged PUK are ignored, so the stored admin PIN is not cleared for
        // nothing.
        if (trimmed.isEmpty()) return
        if (trimmed == storedAdminPuk()) return
        secretStore.put(K_ADMIN_PUK, trimmed)
        // Die Admin-PIN wird beim nächsten Admin-Zugriff mit der neuen PUK neu gesetzt.
        secretStore.put(K_ADMIN_PIN, null)
        recordSystemEvent("ADMIN_PUK_STORED", "Admin-PUK hinterlegt.")
    }
    /**
     * Requires a non-blank key and secret only; whether a TSS exists or the client is registered
     * is checked separately by requireConfigured.
     */
    fun hasStoredConfiguration(): Boolean =
        !secretStore.get(K_API_KEY).isNullOrBlank() && !secretStore.get(K_API_SECRET).isNullOrBlank()
    val tseId: String get() = secretStore.get(K_TSS_ID).orEmpty()
    val defaultClientId: String get() = secretStore.get(K_CLIENT_ID).orEmpty()
    /**
     * Falls back to the built-in API address when no override is stored.
     */
    val cspApiUrl: String
        get() = secretStore.get(K_BASE_URL) ?: "https://kassensichv-middleware.fiskaly.com/api/v2"
    /**
     * Returns a copy taken under the list's monitor, so callers can iterate while new events are
     * appended.
     */
    val systemAuditLogs: List<BsiSystemAuditLog>
        get() = synchronized(systemAuditEntries) { systemAuditEntries.toList() }

    /**
     * Übernimmt die in den TSE-Einstellungen eingetragenen Zugangsdaten
     * (verschlüsselt im [SecretStore]) und richtet die Cloud-TSE vollständig ein.
     */
    override suspend fun initializeTse(
        type: TseType,
        apiKey: String?,
        apiSecret: String?,
        tseId: String?,
        hardwarePort: String?,
        printerIp: String?
    ): Boolean = withContext(Dispatchers.IO) {
        // Holds the mutex for the whole setup, including the network calls and the final sync.
        mutex.withLock {
            try {
                // Only the cloud type is supported; other types return false with lastError set
                // and leave stored credentials untouched.
                if (type != TseType.CLOUD_TSE) {
                    lastError = "${type.displayName} ist nicht implementiert. Bitte Cloud-TSE verwenden."
                    recordSystemEvent("TSE_INIT_REJECTED", lastError!!, "WARN")
                    return@withLock false
                }

                // Neue Zugangsdaten verschlüsselt ablegen; maskierte Anzeigewerte werden ignoriert.
                apiKey?.takeIf { it.isNotBlank() && !it.contains('•') }?.let { key ->
                    if (key.trim() != secretStore.get(K_API_KEY)) client.invalidateToken()
                    // The token is invalidated only when the trimmed key differs from the stored
                    // one; in both cases the key is stored trimmed.
                    secretStore.put(K_API_KEY, key.trim())
                }
                apiSecret?.takeIf { it.isNotBlank() && !it.contains('•') }?.let {
                    secretStore.put(K_API_SECRET, it.trim())
                }
                // Blank TSS ids are ignored, and only a different id clears the client
                // registration marker, so the same id keeps its registration.
                tseId?.takeIf { it.isNotBlank() }?.let {
                    if (it.trim() != secretStore.get(K_TSS_ID)) {
                        // Neue TSS → Client muss neu registriert werden.
                        secretStore.put(K_TSS_ID, it.trim())
                        secretStore.put(K_CLIENT_REGISTERED_FOR, null)
                    }
                }

                // Loads persisted entities before talking to the backend, so handles and records
                // are current for the sync at the end.
                ensureLoaded()

                // 1) Authentifizieren (ohne valide Credentials Abbruch).
                client.authenticate(force = true)

                // 2) TSS beziehen oder anlegen.
                val tssId = secretStore.get(K_TSS_ID)
                    ?: UUID.randomUUID().toString().also { secretStore.put(K_TSS_ID, it) }

                // Returns the freshest TSS after any creation, state changes and registration.
                // isInitialized is true only when its state string is exactly INITIALIZED;
                // otherwise lastError names the state and the method returns false, although the
                // cloud counts as connected.
                val currentTss = initializeSecurityModule(tssId)
                this@BsiTr03153CloudTseManager.tss = currentTss
                isInitialized = currentTss.state == "INITIALIZED"
                isCloudConnected = true
                lastError = if (isInitialized) null else "TSS-Zustand: ${currentTss.state}"
                recordSystemEvent(
                    "TSE_READY",
                    "Cloud-TSE bereit. TSS ${currentTss.id}, Seriennr. ${currentTss.serialNumber}, " +
                        "Umgebung ${currentTss.environment ?: "?"}."
                )

                // Queued revisions are resent only once the TSS is initialized, through the helper
                // that expects the mutex already held; its count is discarded.
                if (isInitialized) syncPendingLocked()
                isInitialized
            } catch (e: Exception) {
                isInitialized = false
                // A TseUnavailableException means the backend was not reached; any other error,
                // such as authentication, an API status or a TSS state, means it answered, so
                // isCloudConnected stays true.
                isCloudConnected = e !is TseUnavailableException
                // Falls back to the exception class name when there is no message, so lastError
                // and the logged event are never null here.
                lastError = e.message ?: e.javaClass.simpleName
                recordSystemEvent("TSE_INIT_FAILED", lastError!!, "ERROR")
                false
            }
        }
    }

    /**
     * Setzt eine eigene Admin-PIN. Mit [adminPuk] wird sie bei fiskaly geändert; ohne PUK
     * (z. B. PIN aus der automatischen Einrichtung) wird nur die gespeicherte PIN ersetzt.
     */
    suspend fun setAdminPin(adminPin: String, adminPuk: String? = null) = withContext(Dispatchers.IO) {
        // Checked before taking the lock; shorter PINs throw IllegalArgumentException.
        require(adminPin.length >= 6) { "Admin-PIN muss mindestens 6 Zeichen haben" }
        mutex.withLock {
            ensureLoaded()
            val existing = secretStore.get(K_ADMIN_PIN)
            // An identical PIN is a no-op and logs nothing.
            if (adminPin == existing) return@withLock
            val puk = adminPuk?.takeIf { it.isNotBlank() }
            if (puk != null) {
                // Prefers the id of the loaded TSS and otherwise the stored id; with neither, the
                // backend PIN cannot be changed and the call throws.
                val tssId = tss?.id ?: secretStore.get(K_TSS_ID)
                    ?: throw TseNotConfiguredException("Keine TSS konfiguriert")
                // The backend change runs before anything is stored, so a failed change leaves the
                // local PIN and PUK as they were.
                client.changeAdminPin(tssId, puk, adminPin)
                secretStore.put(K_ADMIN_PUK, puk)
            }
            // Without a PUK, only the locally stored PIN is replaced; the backend PIN is not
            // touched.
            secretStore.put(K_ADMIN_PIN, adminPin)
            recordSystemEvent("ADMIN_PIN_SET", "Admin-PIN aktualisiert und verschlüsselt gespeichert.")
        }
    }

    /**
     * Stellt einen authentifizierten Admin-Kontext her und räumt ihn nach dem
     * Blockaufruf verlässlich wieder ab.
     */
    private fun <T> adminSession(tssId: String, block: () -> T): T {
        // With no stored PIN, a new random 10-digit PIN is set at the backend using the stored PUK
        // and then stored. A missing PIN is therefore recovered automatically, but a missing PUK
        // throws TseNotConfiguredException.
        var pin = secretStore.get(K_ADMIN_PIN)
        if (pin == null) {
            val puk = secretStore.get(K_ADMIN_PUK) ?: throw TseNotConfiguredException(
                "Admin-PIN/PUK dieser TSS unbekannt. Bitte in den TSE-Einstellungen hinterlegen."
            )
            pin = randomDigits(10)
            client.changeAdminPin(tssId, puk, pin)
            secretStore.put(K_ADMIN_PIN, pin)
            recordSystemEvent("ADMIN_PIN_SET", "Zufällige Admin-PIN gesetzt und verschlüsselt gespeichert.")
        }
        // The admin login happens outside the try, so a failed login skips both the block and the
        // logout.
        client.authenticateAdmin(tssId, pin)
        return try {
            block()
        } finally {
            // Logout errors are swallowed so they cannot replace the block's result or its
            // exception.
            runCatching { client.logoutAdmin(tssId) }
        }
    }

    /**
     * Bezieht oder legt die TSS an, personalisiert und initialisiert sie bei Bedarf,
     * registriert die Kasse als Client und liefert danach den aktuellen TSS-Stand.
     */
    private fun initializeSecurityModule(tssId: String): FiskalyTss {
        // A 404 from getTss means the TSS does not exist yet, so it is created under the given id;
        // any other API error propagates.
        var current = try {
            client.getTss(tssId)
        } catch (e: FiskalyApiException) {
            if (e.httpStatus != 404) throw e
            val created = client.createTss(tssId, "Acme Kasse", mapOf("app" to "acme-kasse"))
            // The PUK is stored only if the create response carries one; later admin sessions rely
            // on it when no PIN is stored.
            created.adminPuk?.let { secretStore.put(K_ADMIN_PUK, it) }
            recordSystemEvent("TSS_CREATED", "TSS $tssId angelegt (Zustand ${created.state}). PUK verschlüsselt gesichert.")
            created
        }

        // Moves the state forward one step at a time: CREATED becomes UNINITIALIZED here, and
        // UNINITIALIZED becomes INITIALIZED inside the admin session below.
        if (current.state == "CREATED") {
            current = client.setTssState(tssId, "UNINITIALIZED")
            recordSystemEvent("TSS_PERSONALIZED", "TSS personalisiert (UNINITIALIZED).")
        }
        // Checked after personalization, so a TSS in one of these final states fails init with
        // IllegalStateException before any admin session.
        if (current.state == "DISABLED" || current.state == "DELETED") {
            throw IllegalStateException("TSS $tssId ist ${current.state} und kann nicht mehr verwendet werden (Außerbetriebnahme muss dem Finanzamt gemeldet werden).")
        }

        val uninitialized = current.state == "UNINITIALIZED"
        // The marker holds the id of the TSS the client was registered for, so switching to
        // another TSS forces a new registration.
        val clientRegistered = secretStore.get(K_CLIENT_REGISTERED_FOR) == tssId

        // Fast path: an initialized TSS with this client already registered needs no admin login,
        // only a fresh read.
        if (!uninitialized && clientRegistered) return client.getTss(tssId)

        // One admin session covers both initialization and client registration, so only one login
        // and logout happen when both are needed.
        adminSession(tssId) {
            if (uninitialized) {
                current = client.setTssState(tssId, "INITIALIZED")
                recordSystemEvent("TSS_INITIALIZED", "TSS initialisiert.")
            }
            if (!clientRegistered) {
                // A client id is generated once and kept; registering for a new TSS reuses it.
                val clientId = secretStore.get(K_CLIENT_ID) ?: UUID.randomUUID().toString().also {
                    secretStore.put(K_CLIENT_ID, it)
                }
                val serial = clientSerialNumber()
                client.upsertClient(tssId, clientId, serial)
                // The marker is written only after upsertClient succeeds, so a failed registration
                // is retried on the next init.
                secretStore.put(K_CLIENT_REGISTERED_FOR, tssId)
                recordSystemEvent("CLIENT_REGISTERED", "Kasse (Client $clientId, Seriennr. $serial) an TSS registriert.")
            }
        }
        // Re-reads the TSS so the caller sees its state and fields after all changes above.
        return client.getTss(tssId)
    }

    /** Seriennummer der Kasse (stabil pro Installation). */
    fun clientSerialNumber(): String {
        // Once stored, the same serial is returned for as long as the SecretStore keeps it.
        secretStore.get(K_CLIENT_SERIAL)?.let { return it }
        // Fixed prefix followed by 16 uppercase hex characters from a random UUID with its dashes
        // removed.
        val serial = "GT-POS-" +
            UUID.randomUUID().toString().replace("-", "").take(16).uppercase(Locale.ROOT)
        secretStore.put(K_CLIENT_SERIAL, serial)
        return serial
    }

    // endregion

    // region Transaktions-API -------------------------------------------------

    override suspend fun startTransaction(clientId: String): Long = withContext(Dispatchers.IO) {
        mutex.withLock {
            ensureLoaded()
            // Throws TseNotConfiguredException before any handle is taken or row written. The
            // clientId parameter is not used; the configured client id always is.
            val (cfgTss, cfgClient) = requireConfigured()

            // The handle is the local key of the entity; the backend transaction id is a separate
            // random UUID.
            val handle = handleSeq.incrementAndGet()
            val now = System.currentTimeMillis()
            // A new entity has nothing confirmed and revision 1 in state ACTIVE queued, so the
            // push below opens the transaction on the backend.
            val entity = FiscalTransactionEntity(
                localHandle = handle,
                txId = UUID.randomUUID().toString(),
                tssId = cfgTss,
                clientId = cfgClient,
                state = FiskalyTxState.ACTIVE.name,
                receiptType = FiskalyReceiptType.RECEIPT.apiValue,
                confirmedRevision = 0,
                pendingSchemaJson = null,
                pendingState = FiskalyTxState.ACTIVE.name,
                pendingRevision = 1,
                tseTransactionNumber = null,
                tssSerialNumber = tss?.serialNumber,
                clientSerialNumber = null,
                signatureCounter = null,
                signatureValue = null,
                signatureAlgorithm = null,
                publicKey = null,
                timestampFormat = null,
                timeStart = null,
                timeEnd = null,
                qrCodeData = null,
                processType = null,
                processData = null,
                grossTotalCents = 0L,
                orderId = null,
                tseFailure = false,
                failureReason = null,
                createdAt = now,
                updatedAt = now,
                rawResponseJson = null
            )
            // Inserted before the push, so the transaction stays in storage when the backend is
            // unreachable; an API error from the push propagates while the row keeps its queued
            // revision 1.
            insertEntity(entity)
            // On a TSE failure, pushPending returns the entity with only the failure fields
            // changed, and the handle is still returned to the caller.
            val pushed = pushPending(entity)
            // Transaktionsstart zusätzlich im Audit-Log protokollieren.
            auditLoggingService?.recordTransactionStart(
                transactionNumber = pushed.tseTransactionNumber ?: handle,
                clientId = cfgClient,
                orderNumber = "HANDLE-$handle",
                employeeId = 0,
                terminalName = "Kasse"
            )
            handle
        }
    }

    override suspend fun finishReceipt(
        localHandle: Long,
        receipt: FiscalReceipt,
        orderId: String?
    ): TseTransactionRecord = withContext(Dispatchers.IO) {
        // Receipt validation runs before the lock, so an invalid receipt fails without touching
        // storage.
        receipt.validate()
        mutex.withLock {
            ensureLoaded()
            val (_, cfgClient) = requireConfigured()
            // localHandle is the value returned by startTransaction.
            var entity = loadEntity(localHandle) ?: throw IllegalStateException("Unbekannter TSE-Handle $localHandle")
            // Rejects a transaction whose confirmed state is no longer ACTIVE or whose finish is
            // already queued, so a receipt cannot be finished twice.
            check(entity.state == FiskalyTxState.ACTIVE.name && entity.pendingState != FiskalyTxState.FINISHED.name) {
                "Transaktion $localHandle ist bereits abgeschlossen (${entity.state})"
            }
            // Noch unbestätigte Transaktion zuerst zum Server übertragen.
            if (entity.confirmedRevision == 0) {
                // Retries revision 1 so the finish can go out as revision 2 in the same call when
                // the backend is back.
                entity = pushPending(entity)
            }
            val schema = FiskalySignDeClient.receiptSchema(receipt)
            // Example: confirmedRevision 1 gives pendingRevision 2. With confirmedRevision 0,
            // because revision 1 is still unsent, coerceAtLeast(1) also gives 2, which leaves room
            // for the ACTIVE revision 1 that syncPendingLocked sends first.
            val updated = entity.copy(
                receiptType = receipt.receiptType.apiValue,
                pendingState = FiskalyTxState.FINISHED.name,
                pendingRevision = entity.confirmedRevision.coerceAtLeast(1) + 1,
                pendingSchemaJson = schema.toString(),
                grossTotalCents = receipt.grossTotal.value,
                orderId = orderId,
                updatedAt = System.currentTimeMillis()
            )
            // The queued finish is stored before pushing, so it is not lost if the push fails or
            // throws.
            updateEntity(updated)
            // Abschluss sofort zum Server übertragen; ohne bestätigte Revision 1 reicht
            // syncPendingLocked ihn später nach.
            val finished = if (updated.confirmedRevision != 0) pushPending(updated) else updated

            // -1 marks a receipt that has no TSE number yet, for example when the backend was
            // unreachable.
            val tseNumber = finished.tseTransactionNumber ?: -1L
            val gross = finished.grossTotalCents
            smaersApp.appendAuditLog(
                eventType = "RECEIPT_SIGNED",
                amountInCents = gross,
                tseTransactionNumber = tseNumber,
                partnerId = cfgClient,
                orderNumber = orderId
            )
            // If the finish stayed queued, the record's state reads FINISHED_PENDING and, after a
            // TSE failure, it carries no signature or QR data.
            val record = toRecord(finished)
            synchronized(records) { records.add(record) }
            // Positional arguments: the gross amount is turned from cents into euros as a Double
            // (1999 cents become 19.99), and the apiValue strings of all payment types are joined
            // with a plus sign.
            auditLoggingService?.recordTransactionFinish(
                tseNumber,
                finished.clientId,
                record,
                orderId ?: "HANDLE-$localHandle",
                0,
                gross / 100.0,
                0.0,
                0.0,
                receipt.amountsPerPaymentType.joinToString("+") { it.paymentType.apiValue },
                "Kasse"
            )
            record
        }
    }

    /**
     * Signiert eine komplette Bestellung im Fiskaly-`order`-Schema: Transaktion starten,
     * mit dem Bestellschema abschließen und lokal als [TseTransactionRecord] ablegen.
     */
    override suspend fun signOrder(
        lineItems: List<OrderLineItem>,
        orderId: String?
    ): TseTransactionRecord = withContext(Dispatchers.IO) {
        require(lineItems.isNotEmpty()) { "Bestellung ohne Positionen" }
        // startTransaction takes and releases the mutex itself. It is called before locking
        // because the kotlinx Mutex is not reentrant and would suspend forever if locked twice.
        // Another caller may run between the two locked sections.
        val handle = startTransaction("")
        mutex.withLock {
            // Repeats the configuration check to get the client id for the audit entries;
            // startTransaction has already thrown if configuration is missing.
            val (_, cfgClient) = requireConfigured()
            val afterStart = loadEntity(handle)!!
            // Noch nicht bestätigte Transaktionen zuerst übertragen.
            val preFlight = if (afterStart.confirmedRevision == 0) pushPending(afterStart) else afterStart
            // Fractional quantities are kept and the line total is rounded to whole cents; unparsable
            // quantities count as 1. Example: price 250 with quantity "2.5" gives 625.
            val amountCents = lineItems.sumOf {
                it.pricePerUnit.value.toBigDecimal().multiply(it.quantity.toBigDecimalOrNull() ?: BigDecimal.ONE)
                    .setScale(0, RoundingMode.HALF_UP).toLong()
            }
            // Same revision rule as finishReceipt: the finish is queued as confirmedRevision (at
            // least 1) plus one.
            val updated = preFlight.copy(
                receiptType = FiskalyReceiptType.ORDER.apiValue,
                pendingState = FiskalyTxState.FINISHED.name,
                pendingRevision = preFlight.confirmedRevision.coerceAtLeast(1) + 1,
                pendingSchemaJson = FiskalySignDeClient.orderSchema(lineItems).toString(),
                grossTotalCents = amountCents,
                orderId = orderId,
                updatedAt = System.currentTimeMillis()
            )
            updateEntity(updated)
            // Nur bereits bestätigte Transaktionen werden erneut übertragen.
            val finished = if (updated.confirmedRevision != 0) pushPending(updated) else updated

            val gross = finished.grossTotalCents
            val tseNumber = finished.tseTransactionNumber ?: -1L
            smaersApp.appendAuditLog(
                eventType = "ORDER_SIGNED",
                amountInCents = gross,
                tseTransactionNumber = tseNumber,
                partnerId = cfgClient,
                orderNumber = orderId
            )
            // Orders are logged as ORDER_SIGNED and reported through recordTransactionEnd rather
            // than recordTransactionFinish; the amount stays in cents and the currency is fixed to
            // EUR.
            auditLoggingService?.recordTransactionEnd(
                transactionId = tseNumber,
                grossTotalCents = gross,
                currency = "EUR",
                partnerId = cfgClient,
                orderNumber = orderId,
                terminalName = "Kasse"
            )
            val record = toRecord(finished)
            synchronized(records) { records.add(record) }
            record
        }
    }

    /**
     * Storniert eine noch aktive Transaktion. Bereits abgeschlossene Transaktionen
     * werden unverändert als Protokolleintrag zurückgegeben.
     */
    override suspend fun cancelTransaction(
        transactionNumber: Long,
        clientId: String,
        reason: String
    ): TseTransactionRecord? = withContext(Dispatchers.IO) {
        mutex.withLock {
            ensureLoaded()
            // transactionNumber is looked up as the local handle; an unknown handle yields null
            // rather than an exception.
            val entity = loadEntity(transactionNumber) ?: return@withLock null
            // A transaction whose confirmed state is not ACTIVE is returned as a record without
            // being added to records again.
            if (entity.state != FiskalyTxState.ACTIVE.name) return@withLock toRecord(entity)

            // Noch keine Revision am Backend → zuerst nachholen.
            val pushedFirst = if (entity.confirmedRevision == 0) pushPending(entity) else entity
            // The reason is cut to 200 characters and kept in failureReason; toRecord shows
            // failureReason only when tseFailure is set.
            val cancelled = pushedFirst.copy(
                pendingState = FiskalyTxState.CANCELLED.name,
                pendingSchemaJson = null,
                pendingRevision = pushedFirst.confirmedRevision.coerceAtLeast(1) + 1,
                failureReason = reason.take(200),
                updatedAt = System.currentTimeMillis()
            )
            updateEntity(cancelled)
            // Sent now only if revision 1 is confirmed; otherwise the cancellation waits in the
            // queue for syncPendingLocked.
            val pushed = if (cancelled.confirmedRevision != 0) pushPending(cancelled) else cancelled

            auditLoggingService?.recordTransactionCancel(
                transactionId = pushed.tseTransactionNumber ?: transactionNumber,
                clientId = pushed.clientId,
                reason = reason,
                orderNumber = pushed.orderId ?: "HANDLE-$transactionNumber",
                terminalName = "Kasse"
            )

            val record = toRecord(pushed)
            synchronized(records) { records.add(record) }
            record
        }
    }

    /**
     * Only reports whether the handle names a transaction that is still ACTIVE; processData is
     * neither sent nor stored.
     */
    override suspend fun updateTransaction(
        transactionNumber: Long,
        clientId: String,
        processData: String
    ): Boolean {
        // Nur eine noch offene Transaktion gilt als aktualisierbar.
        return mutex.withLock { loadEntity(transactionNumber)?.state == FiskalyTxState.ACTIVE.name }
    }

    // endregion

    // region Übertragung / Revisionen -----------------------------------------

    /**
     * Sendet die nächste ausstehende Revision einer Transaktion. Bei Erfolg wird
     * die signierte Antwort (inkl. TSE-Nummer, Signatur, QR-Daten) übernommen.
     * Bei TSE-Ausfall bleibt die Revision in der DB und wird später nachgereicht.
     */
    private suspend fun pushPending(entity: FiscalTransactionEntity): FiscalTransactionEntity {
        // An entity with nothing queued is returned as it is, without a network call.
        val revision = entity.pendingRevision ?: return entity
        // A missing pendingState is sent as ACTIVE.
        val state = FiskalyTxState.valueOf(entity.pendingState ?: FiskalyTxState.ACTIVE.name)
        // A null schema means the revision carries no receipt or order data, as for revision 1 and
        // for cancellation.
        val schema = entity.pendingSchemaJson?.let { JSONObject(it) }
        return try {
            val tx = client.upsertTransaction(
                tssId = entity.tssId,
                txId = entity.txId,
                revision = revision,
                state = state,
                clientId = entity.clientId,
                schema = schema
            )
            // A successful call proves the backend is reachable, so getTseStatus reports connected
            // again after an earlier failure.
            isCloudConnected = true
            // Signed fields from the response are merged first. Then the queue is cleared and
            // confirmedRevision becomes the larger of the backend's latest revision and the one
            // sent; sending 2 when the backend reports 1 still gives 2. The result is persisted
            // before it is returned.
            applyResponse(entity, tx).copy(
                confirmedRevision = tx.latestRevision.coerceAtLeast(revision),
                pendingSchemaJson = null,
                pendingState = null,
                pendingRevision = null,
                updatedAt = System.currentTimeMillis()
            ).also { updateEntity(it) }
        } catch (e: TseUnavailableException) {
            // TSE-Ausfall: dokumentieren, niemals als "signiert" ausgeben.
            isCloudConnected = false
            lastError = e.message
            // The queued revision fields are kept so syncPendingLocked can resend them. tseFailure
            // stays set even after a later successful push, because applyResponse never clears it,
            // so the receipt remains documented as a TSE failure.
            entity.copy(
                tseFailure = true,
                failureReason = ("TSE ausgefallen: ${e.message}").take(250),
                updatedAt = System.currentTimeMillis()
            ).also {
                updateEntity(it)
                recordSystemEvent(
                    "TSE_FAILURE",
                    "Transaktion ${entity.localHandle}: TSE nicht erreichbar – Beleg wird als 'TSE ausgefallen' gekennzeichnet.",
                    "ERROR"
                )
            }
        } catch (e: FiskalyApiException) {
            // API-Fehler: protokollieren und an den Aufrufer weiterreichen.
            lastError = e.message
            recordSystemEvent("TSE_API_ERROR", "Transaktion ${entity.localHandle}: ${e.message}", "ERROR")
            // A 401 drops the cached token so the next request authenticates again; the exception
            // is rethrown without persisting the entity.
            if (e.httpStatus == 401) client.invalidateToken()
            throw e
        } finally {
            // Runs on success, on failure and on rethrow, so pendingCount matches storage after
            // every push attempt.
            refreshPendingCount()
        }
    }

    /** Übernimmt die signierten TSE-Felder der Backend-Antwort in die Entity. */
    private fun applyResponse(e: FiscalTransactionEntity, tx: FiskalyTransaction): FiscalTransactionEntity {
        // Each signed field takes the response value when present and otherwise keeps the stored
        // one, so a sparse response does not erase earlier data. Only rawResponseJson is always
        // replaced, and TSE numbers of zero or below count as absent.
        return e.copy(
            state = tx.state.name,
            tseTransactionNumber = tx.number.takeIf { it > 0 } ?: e.tseTransactionNumber,
            tssSerialNumber = tx.tssSerialNumber ?: e.tssSerialNumber,
            clientSerialNumber = tx.clientSerialNumber ?: e.clientSerialNumber,
            signatureCounter = tx.signature?.counter ?: e.signatureCounter,
            signatureValue = tx.signature?.value ?: e.signatureValue,
            signatureAlgorithm = tx.signature?.algorithm ?: e.signatureAlgorithm,
            publicKey = tx.signature?.publicKey ?: e.publicKey,
            timestampFormat = tx.timestampFormat ?: e.timestampFormat,
            timeStart = tx.timeStart ?: e.timeStart,
            timeEnd = tx.timeEnd ?: e.timeEnd,
            qrCodeData = tx.qrCodeData ?: e.qrCodeData,
            processType = tx.processType ?: e.processType,
            processData = tx.processData ?: e.processData,
            rawResponseJson = tx.rawJson
        )
    }

    /** Wandelt eine Entity in den (echten oder als Ausfall markierten) Audit-Eintrag. */
    private fun toRecord(e: FiscalTransactionEntity): TseTransactionRecord {
        // A failure flag alone does not hide a receipt: it is treated as unsigned and
        // offline-buffered only when no signature value was ever received.
        val tseFailed = e.tseFailure && e.signatureValue == null
        // Missing entity fields fall back to the loaded TSS and then to fixed defaults, so every
        // string field of the record is non-null.
        return TseTransactionRecord(
            transactionId = e.txId,
            transactionNumber = e.tseTransactionNumber ?: 0L,
            clientId = e.clientId,
            tseSerialNumber = e.tssSerialNumber ?: tss?.serialNumber ?: "",
            bsiCertId = tss?.bsiCertificationId ?: FISKALY_BSI_CERT_ID,
            processType = e.processType
                ?: if (e.receiptType == "ORDER") "Bestellung-V1" else "Kassenbeleg-V1",
            processData = e.processData ?: "",
            signatureCounter = e.signatureCounter ?: 0L,
            startTime = (e.timeStart ?: 0L) * 1000L, // fiskaly liefert UNIX-Sekunden
            finishTime = (e.timeEnd ?: 0L) * 1000L,
            signatureAlgorithm = e.signatureAlgorithm ?: tss?.signatureAlgorithm ?: "",
            publicKey = e.publicKey ?: tss?.publicKey ?: "",
            // Bei TSE-Ausfall keine Signatur ausgeben.
            signatureValue = if (tseFailed) "" else e.signatureValue.orEmpty(),
            qrCodeString = if (tseFailed) "" else e.qrCodeData.orEmpty(),
            isOfflineBuffered = tseFailed,
            localHandle = e.localHandle,
            clientSerialNumber = e.clientSerialNumber ?: secretStore.get(K_CLIENT_SERIAL) ?: "",
            timestampFormat = e.timestampFormat
                ?: tss?.signatureTimestampFormat ?: "unixTime",
            tseFailureReason = if (e.tseFailure) e.failureReason else null,
            grossTotalCents = e.grossTotalCents,
            state = when {
                // Ausstehende Revision: Zustand als noch nicht bestätigt kennzeichnen.
                e.pendingState != null -> "${e.pendingState}_PENDING"
                else -> e.state
            }
        )
    }

    /**
     * Reicht alle ausstehenden Revisionen nach (Offline-Queue abarbeiten).
     * Aufruf: bei TSE-Recovery/Netzrückkehr bzw. über [runRetryLoop].
     *
     * @return Anzahl vollständig nachgereichter Transaktionen.
     */
    override suspend fun syncOfflineTransactions(): Int = withContext(Dispatchers.IO) { mutex.withLock { syncPendingLocked() } }

    /**
     * Must be called with the mutex held. It walks the pending entities in the order storage
     * returns them and stops at the first one that cannot be sent, so later revisions never
     * overtake an earlier failed one.
     */
    private suspend fun syncPendingLocked(): Int {
        ensureLoaded()
        var synced = 0
        for (entity in pendingEntities()) {
            // Noch nie bestätigte Transaktionen zuerst mit Revision 1 (ACTIVE) anlegen.
            val predecessor = if (
                entity.confirmedRevision == 0 && entity.pendingState != FiskalyTxState.ACTIVE.name
            ) {
                // The queued state, schema and revision are saved because the activation push
                // below replaces them with an ACTIVE revision 1.
                val pendingState = entity.pendingState
                val schema = entity.pendingSchemaJson
                val activated = pushPending(
                    entity.copy(pendingSchemaJson = null, pendingState = FiskalyTxState.ACTIVE.name, pendingRevision = 1)
                )
                // A pendingRevision that is still set means activation failed. pushPending has
                // already stored the entity with the ACTIVE revision 1 queued, so the original
                // finish or cancellation must be written back or it would be lost.
                if (activated.pendingRevision != null) {
                    // The queued state and schema are stored again so they are sent on the next run.
                    updateEntity(
                        activated.copy(
                            pendingState = pendingState,
                            pendingSchemaJson = schema,
                            pendingRevision = entity.pendingRevision
                        )
                    )
                    break
                }
                // Example: a receipt finished offline has confirmedRevision 0 and FINISHED queued
                // as revision 2. Once activation confirms revision 1, FINISHED is queued again as
                // 1 + 1 = 2 and sent below.
                activated.copy(
                    pendingState = pendingState,
                    pendingSchemaJson = schema,
                    pendingRevision = activated.confirmedRevision + 1
                ).also { updateEntity(it) }
            } else entity

            // A FiskalyApiException from this push propagates out of the loop, and the remaining
            // entities are not tried.
            val result = pushPending(predecessor)
            // Counts only transactions whose whole queue was sent.
            if (result.pendingRevision == null) {
                synced++
                // Protokoll-Eintrag ersetzen.
                val record = toRecord(result)
                synchronized(records) {
                    // Only an existing record is replaced, matched by local handle; a transaction
                    // without a record, such as one that was only started, is not added.
                    val idx = records.indexOfFirst { it.localHandle == result.localHandle }
                    if (idx >= 0) records[idx] = record
                }
            } else {
                break // Netz weg → später erneut versuchen
            }
        }
        // Nothing is logged when the run sent nothing.
        if (synced > 0) {
            recordSystemEvent(
                "TSE_RESYNC",
                "$synced ausstehende TSE-Revisionen nachgereicht (Belege bleiben als 'TSE ausgefallen' dokumentiert)."
            )
        }
        return synced
    }

    /**
     * Endlosschleife: reicht in festen Abständen ausstehende Revisionen nach.
     */
    suspend fun runRetryLoop(intervalMs: Long = 60_000L) {
        // Never returns on its own; it ends only when the calling coroutine is cancelled during
        // delay.
        while (true) {
            delay(intervalMs)
            // Skips the lock and storage entirely when nothing is queued; errors from a sync run
            // are discarded and retried on the next interval.
            if (pendingCount > 0) {
                runCatching { syncOfflineTransactions() }
            }
        }
    }

    // endregion

    // region Status / Export --------------------------------------------------

    override fun getTseStatus(): TseStatusInfo {
        // Reads only copies and volatile fields, without the mutex, so the status may lag behind
        // an operation that is still running.
        val snapshot = synchronized(records) { records.toList() }
        val tssRef = tss
        // Arguments are positional in TseStatusInfo order. The highest counter and the signed
        // count come from in-memory records; records that are offline-buffered or have an empty
        // signature are not counted as signed. The offline flag is true only when the TSE is
        // initialized but not connected.
        return TseStatusInfo(
            isInitialized,
            TseType.CLOUD_TSE,
            "fiskaly SIGN DE (Cloud-TSE)",
            tssRef?.bsiCertificationId ?: FISKALY_BSI_CERT_ID,
            tssRef?.serialNumber.orEmpty(),
            "",
            tssRef?.signatureAlgorithm.orEmpty(),
            snapshot.maxOfOrNull { it.signatureCounter } ?: 0L,
            "",
            tssRef?.publicKey.orEmpty(),
            snapshot.count { !it.isOfflineBuffered && it.signatureValue.isNotEmpty() },
            0,
            !isCloudConnected && isInitialized,
            snapshot.size.toLong(),
            isCloudConnected,
            pendingCount,
            lastError,
            tssRef?.id ?: tseId,
            defaultClientId,
            secretStore.get(K_CLIENT_SERIAL).orEmpty(),
            tssRef?.signatureTimestampFormat.orEmpty(),
            tssRef?.environment.orEmpty()
        )
    }

    /**
     * Returns a copy that holds the records built by ensureLoaded plus those added since.
     */
    override fun exportTseAuditLog(): List<TseTransactionRecord> = synchronized(records) { records.toList() }

    /** Ein simulierter TSE-Ausfall wird abgelehnt und protokolliert. */
    override fun setOfflineSimulation(active: Boolean) {
        if (active) {
            // The request is only logged; no offline state is set for either value.
            recordSystemEvent("OFFLINE_SIMULATION_REJECTED", "Simulierter TSE-Ausfall ist im Produktivcode nicht zulässig.", "WARN")
        }
    }

    /**
     * Prüft die Vollständigkeit der im Backend signierten TSE-Daten. Die
     * kryptographische Signaturprüfung erfolgt extern über das TAR-Archiv.
     */
    override suspend fun verifyAuditLogIntegrity(): TseVerificationResult = withContext(Dispatchers.IO) { mutex.withLock {
        ensureLoaded()
        // Only entities whose confirmed state is FINISHED are checked; a finish that is still
        // queued counts as pending instead.
        val finished = allEntities().filter { it.state == FiskalyTxState.FINISHED.name }
        var valid = 0
        var firstBrokenIdx = -1
        var prevCounter = -1L
        // Entries are sorted by signature counter, and entries without one come last. Each valid
        // entry must have a strictly higher counter than the last valid one, so duplicates fail.
        finished.sortedWith(SignatureCounterComparator()).forEachIndexed { idx, e ->
            val counter = e.signatureCounter ?: -1L
            // A record is complete only with a signature, TSE number, end time and QR data, and
            // its counter must exceed the last valid counter. Example: counters 5, 7, 7 and none
            // give valid, valid, broken, broken, so valid is 2 and brokenIndex is 2.
            val ok = e.signatureValue != null && e.tseTransactionNumber != null &&
                e.timeEnd != null && e.qrCodeData != null && counter > prevCounter
            if (ok) { valid++; prevCounter = counter } else if (firstBrokenIdx < 0) firstBrokenIdx = idx
        }
        // bsiCompliant also requires an empty queue, so any queued revision makes it false even
        // when every finished record is complete.
        val pending = pendingEntities().size
        val failures = allEntities().count { it.tseFailure }
        // hashChainIntact repeats the same check; no hash is computed here.
        val integrityOk = firstBrokenIdx < 0
        return@withContext TseVerificationResult(
            isValid = integrityOk,
            totalRecordsChecked = finished.size,
            validSignaturesCount = valid,
            hashChainIntact = integrityOk,
            bsiCompliant = integrityOk && pending == 0,
            details =
                "$valid/${finished.size} abgeschlossene Transaktionen mit vollständigen TSE-Daten. " +
                "Ausstehende Revisionen: $pending. Dokumentierte TSE-Ausfälle: $failures. " +
                "Kryptographische Signaturprüfung: über TAR-Export mit einem Prüfwerkzeug (z. B. DSFinV-K/TSE-Prüftool der Finanzverwaltung).",
            brokenIndex = firstBrokenIdx
        )
    } }

    /**
     * Exportiert die Daten der TSS als TAR-Archiv: Export anstoßen → Zustand
     * abwarten → TAR herunterladen.
     */
    override suspend fun exportBsiTarArchive(): BsiTarExportResult = withContext(Dispatchers.IO) {
        // Runs without the mutex except for the final count. The TSS id comes from storage, so an
        // export works before initializeTse has loaded the TSS.
        val tid = tseId
        val cert = tss?.bsiCertificationId ?: FISKALY_BSI_CERT_ID
        try {
            if (tid.isBlank()) throw TseNotConfiguredException("Keine TSS konfiguriert")
            val exportId = UUID.randomUUID().toString()
            client.triggerExport(tid, exportId)

            var state = "PENDING"
            // Polls every 2 seconds for at most 10 minutes; ERROR or CANCELLED end the wait at
            // once.
            val deadline = System.currentTimeMillis() + 10 * 60_000L
            while (state != "COMPLETED" && System.currentTimeMillis() < deadline) {
                delay(2_000)
                val export = client.getExport(tid, exportId)
                state = export.state
                if (state == "ERROR" || state == "CANCELLED") {
                    throw IllegalStateException("Export $state: ${export.exception ?: ""}")
                }
            }
            if (state != "COMPLETED") throw IllegalStateException("Export nicht innerhalb von 10 Minuten fertig")

            val tar = client.downloadExportTar(tid, exportId)
            // The hex SHA-256 fingerprint is logged with the byte count and returned, so the file
            // can be checked after saving.
            val sha256 = MessageDigest.getInstance("SHA-256").digest(tar)
                .joinToString("") { "%02x".format(it) }
            // Uses the first 16 characters of the serial, or the TSS id when no TSS is loaded,
            // plus the local time in the device's default time zone.
            val fileName = "TSE_${tss?.serialNumber?.take(16) ?: tid}_" +
                SimpleDateFormat("yyyyMMdd_HHmmss", Locale.GERMANY).format(Date()) + ".tar"
            recordSystemEvent("TAR_EXPORT", "TAR-Export $exportId (${tar.size} Bytes, SHA-256 $sha256).")
            BsiTarExportResult(
                isSuccess = true,
                fileName = fileName,
                archiveBytes = tar,
                totalTransactionsIncluded = mutex.withLock { allEntities().count { it.state == "FINISHED" } },
                bsiCertId = cert,
                sha256Fingerprint = sha256,
                message = "TAR-Export der TSE erfolgreich"
            )
        } catch (e: Exception) {
            // Every failure, including a missing TSS, becomes a failure result instead of an
            // exception, and no system event is logged for it.
            BsiTarExportResult(
                isSuccess = false,
                fileName = "",
                archiveBytes = ByteArray(0),
                totalTransactionsIncluded = 0,
                bsiCertId = cert,
                sha256Fingerprint = "",
                message = "TAR-Export fehlgeschlagen: ${e.message}"
            )
        }
    }

    // endregion

    // region Persistenz -------------------------------------------------------

    private fun mask(value: String): String =
        if (value.length <= 8) "••••" else value.take(8) + "••••" + value.takeLast(4)

    /** Lädt Handle-Zähler und Protokoll neu aus der Datenbank, etwa nach einer Wiederherstellung. */
    suspend fun reload() = withContext(Dispatchers.IO) { mutex.withLock { loadedFromDb = false; ensureLoaded() } }

    private suspend fun ensureLoaded() {
        // Loads at most once per instance until reload resets the flag.
        if (loadedFromDb) return
        val dao = databaseProvider?.invoke()?.fiscalTransactionDao()
        val entities = dao?.all() ?: memoryEntities.values.toList()
        // Keeps the larger of the current counter and the highest stored handle: stored handles 3
        // and 9 set it to 9, so the next start gets 10.
        handleSeq.set(maxOf(handleSeq.get(), entities.maxOfOrNull { it.localHandle } ?: 0L))
        synchronized(records) {
            records.clear()
            entities.forEach { e ->
                if (e.state != FiskalyTxState.ACTIVE.name || e.pendingState != null && e.pendingState != FiskalyTxState.ACTIVE.name) {
                    records.add(toRecord(e))
                }
            }
        }
        pendingCount = entities.count { it.pendingRevision != null }
        // Solange die Datenbank noch nicht bereitsteht, wird beim nächsten Aufruf erneut geladen.
        loadedFromDb = dao != null || databaseProvider == null
    }

    /**
     * Without a DAO, entities live only in the in-memory map keyed by handle and are lost with the
     * instance.
     */
    private suspend fun insertEntity(e: FiscalTransactionEntity) {
        val dao = databaseProvider?.invoke()?.fiscalTransactionDao()
        if (dao != null) dao.insert(e) else memoryEntities[e.localHandle] = e
    }

    private suspend fun updateEntity(e: FiscalTransactionEntity) {
        val dao = databaseProvider?.invoke()?.fiscalTransactionDao()
        // In the in-memory fallback, an update simply replaces the entry under the same handle.
        if (dao != null) dao.update(e) else memoryEntities[e.localHandle] = e
    }

    /**
     * Also falls back to the in-memory map when the DAO finds no row.
     */
    private suspend fun loadEntity(localHandle: Long): FiscalTransactionEntity? =
        databaseProvider?.invoke()?.fiscalTransactionDao()?.byHandle(localHandle)
            ?: memoryEntities[localHandle]

    private suspend fun allEntities(): List<FiscalTransactionEntity> =
        databaseProvider?.invoke()?.fiscalTransactionDao()?.all() ?: memoryEntities.values.toList()

    /**
     * In memory, the queue is every entity with a pendingRevision, in insertion order.
     */
    private suspend fun pendingEntities(): List<FiscalTransactionEntity> =
        databaseProvider?.invoke()?.fiscalTransactionDao()?.pending()
            ?: memoryEntities.values.filter { it.pendingRevision != null }

    private suspend fun refreshPendingCount() {
        pendingCount = pendingEntities().size
    }

    /**
     * Requires a TSS id, a client id, both credentials and a registration marker equal to the TSS
     * id. A TSS switched after registration therefore blocks transactions until initializeTse
     * registers the client again.
     */
    private fun requireConfigured(): Pair<String, String> {
        val tssId = secretStore.get(K_TSS_ID)
        val clientId = secretStore.get(K_CLIENT_ID)
        if (!tssId.isNullOrBlank() && !clientId.isNullOrBlank() && loadCredentials() != null &&
            secretStore.get(K_CLIENT_REGISTERED_FOR) == tssId
        ) {
            return tssId to clientId
        }
        throw TseNotConfiguredException(
            "Cloud-TSE ist nicht eingerichtet. Ohne TSE dürfen keine Kassenbelege erstellt werden (§ 146a AO)."
        )
    }

    /** Hängt ein Systemereignis an die Hash-Kette des System-Audit-Logs an. */
    private fun recordSystemEvent(eventType: String, description: String, severity: String = "INFO") {
        synchronized(systemAuditEntries) {
            val now = System.currentTimeMillis()
            // The ISO timestamp is rendered in Europe/Berlin time with its UTC offset, independent
            // of the device time zone.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.GERMANY)
            format.timeZone = TimeZone.getTimeZone("Europe/Berlin")
            val timestamp = format.format(Date(now))
            // Jeder Eintrag verknüpft den Hash des vorherigen Eintrags.
            val hash = MessageDigest.getInstance("SHA-256")
                .digest("$lastSystemHash|$now|$eventType|$description".toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
            // The chained hash covers the previous hash, the epoch milliseconds, the event type
            // and the description, but not the severity or the ISO timestamp.
            systemAuditEntries.add(
                BsiSystemAuditLog(
                    timestamp = now,
                    timestampIso = timestamp,
                    eventType = eventType,
                    description = description,
                    severity = severity,
                    hash = hash
                )
            )
            // Updated inside the same synchronized block, so concurrent events cannot link to the
            // same predecessor.
            lastSystemHash = hash
        }
    }

    companion object {
        /**
         * Used whenever no TSS is loaded or the TSS reports no certification id.
         */
        const val FISKALY_BSI_CERT_ID = "BSI-K-TR-0717-2025"

        /**
         * Names under which values are kept in the SecretStore; renaming one leaves the data
         * stored under the old name unreachable.
         */
        private const val K_API_KEY = "fiskaly.api_key"
        private const val K_API_SECRET = "fiskaly.api_secret"
        private const val K_TSS_ID = "fiskaly.tss_id"
        private const val K_CLIENT_ID = "fiskaly.client_id"
        private const val K_CLIENT_SERIAL = "fiskaly.client_serial"
        /**
         * Holds a TSS id, not a boolean, so that registration counts only for that TSS.
         */
        private const val K_CLIENT_REGISTERED_FOR = "fiskaly.client_registered_for_tss"
        private const val K_BASE_URL = "fiskaly.base_url"
        private const val K_ADMIN_PIN = "fiskaly.admin_pin"
        private const val K_ADMIN_PUK = "fiskaly.admin_puk"

        private fun randomDigits(length: Int): String {
            // Each digit is drawn on its own from 0 to 9, so leading zeros can occur and the
            // length always equals the argument.
            val random = SecureRandom()
            return (1..length).joinToString("") { random.nextInt(10).toString() }
        }
    }

    // endregion
}

/**
 * Sortiert [FiscalTransactionEntity] aufsteigend nach ihrem `signatureCounter`;
 * Einträge ohne Zähler kommen ans Ende.
 */
private class SignatureCounterComparator : Comparator<FiscalTransactionEntity> {
    /**
     * Missing counters map to Long.MAX_VALUE, so they sort last; a real counter equal to
     * Long.MAX_VALUE would tie with them.
     */
    override fun compare(o1: FiscalTransactionEntity, o2: FiscalTransactionEntity): Int =
        compareValues(o1.signatureCounter ?: Long.MAX_VALUE, o2.signatureCounter ?: Long.MAX_VALUE)
}
