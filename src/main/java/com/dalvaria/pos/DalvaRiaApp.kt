/*
 * Holds the point-of-sale app's shared services and its live state: open orders per table, payment
 * history, journal order snapshots, e-receipt results and the club-mode flag. onCreate builds the
 * services in dependency order: the secret store first, then the encrypted database keyed from it,
 * the device id, inventory, audit log, printer routing, cloud TSE, server sync, open order store,
 * payment processing, fiscal REST clients, license and remote support. After that it starts
 * background coroutines for the license loop, the diagnostics collector, support polling, backup,
 * journal loading and TSE initialisation. Order changes go through saveOrder and setOrders, which
 * write a diff to Room and push the change to server sync. Payments update the history, write the
 * journal and free the table. Many manager lambdas read lateinit fields only when they are called,
 * so they rely on onCreate having assigned those fields first.
 */
package com.dalvaria.pos

import android.app.ActivityManager
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.nfc.NfcAdapter
import android.os.BatteryManager
import android.os.Build
import android.util.Log
import com.dalvaria.pos.auth.AccountAuthManager
import com.dalvaria.pos.auth.SessionManager
import com.dalvaria.pos.backup.BackupManager
import com.dalvaria.pos.compliance.BsiTr03153CloudTseManager
import com.dalvaria.pos.compliance.DsfinvkExporter
import com.dalvaria.pos.compliance.ElsterRegistrationManager
import com.dalvaria.pos.compliance.FiscalReceiptBuilder
import com.dalvaria.pos.compliance.FormattedReceiptData
import com.dalvaria.pos.compliance.HospitalityReceipt
import com.dalvaria.pos.compliance.MerchantProfile
import com.dalvaria.pos.compliance.ReceiptFormatter
import com.dalvaria.pos.compliance.TaxSettingsManager
import com.dalvaria.pos.compliance.TseSecurityService
import com.dalvaria.pos.compliance.TseTransactionRecord
import com.dalvaria.pos.compliance.TseType
import com.dalvaria.pos.compliance.VerfahrensdokumentationManager
import com.dalvaria.pos.compliance.audit.BsiAuditEventType
import com.dalvaria.pos.compliance.audit.BsiSecureAuditLoggingService
import com.dalvaria.pos.compliance.fiskaly.AutoTseSetup
import com.dalvaria.pos.compliance.fiskaly.Cents
import com.dalvaria.pos.compliance.fiskaly.DsfinvkLine
import com.dalvaria.pos.compliance.fiskaly.DsfinvkTransaction
import com.dalvaria.pos.compliance.fiskaly.EReceiptResult
import com.dalvaria.pos.compliance.fiskaly.EReceiptSeller
import com.dalvaria.pos.compliance.fiskaly.FiskalyCredentials
import com.dalvaria.pos.compliance.fiskaly.FiskalyDsfinvkClient
import com.dalvaria.pos.compliance.fiskaly.FiskalyEInvoiceClient
import com.dalvaria.pos.compliance.fiskaly.FiskalyEReceiptClient
import com.dalvaria.pos.compliance.fiskaly.FiskalyVatRate
import com.dalvaria.pos.compliance.fiskaly.PaymentLine
import com.dalvaria.pos.compliance.fiskaly.TseNotConfiguredException
import com.dalvaria.pos.compliance.smaers.SmaersSecurityApplication
import com.dalvaria.pos.data.local.AppDatabase
import com.dalvaria.pos.data.local.OpenOrderStore
import com.dalvaria.pos.data.local.PaymentJournalCodec
import com.dalvaria.pos.data.local.entities.PaymentJournalEntity
import com.dalvaria.pos.data.model.DiningMode
import com.dalvaria.pos.data.model.ItemOption
import com.dalvaria.pos.data.model.ItemSize
import com.dalvaria.pos.data.model.MenuCategory
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.OrderStatus
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.PrintSlipJob
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.data.model.TableStatus
import com.dalvaria.pos.data.model.TaxRate
import com.dalvaria.pos.domain.DefaultPrinterTransport
import com.dalvaria.pos.domain.InventoryManager
import com.dalvaria.pos.domain.PrinterRoutingManager
import com.dalvaria.pos.domain.ServerDataSyncManager
import com.dalvaria.pos.domain.SplitPaymentEngine
import com.dalvaria.pos.domain.TableLayoutManager
import com.dalvaria.pos.domain.TableQrSelfOrderManager
import com.dalvaria.pos.hardware.sunmi.SunmiDevice
import com.dalvaria.pos.hardware.sunmi.SunmiInnerPrinter
import com.dalvaria.pos.license.DeviceIdentity
import com.dalvaria.pos.license.LicenseManager
import com.dalvaria.pos.payment.CardTerminalHandler
import com.dalvaria.pos.payment.PaymentExecutionResult
import com.dalvaria.pos.payment.PaymentProcessor
import com.dalvaria.pos.payment.taptopay.StripeTapToPayService
import com.dalvaria.pos.payment.taptopay.TapToPayBackendClient
import com.dalvaria.pos.security.AndroidKeystoreSecretStore
import com.dalvaria.pos.security.InMemorySecretStore
import com.dalvaria.pos.security.SecretStore
import com.dalvaria.pos.support.RemoteSupportManager
import com.dalvaria.pos.support.SupportActions
import com.dalvaria.pos.support.SupportLog
import com.dalvaria.pos.support.SupportScrubber
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Application-Container. Hält die Singletons (DB, Sunmi-Drucker,
 * Secret-Store, Warenwirtschaft, Drucker-Routing, Cloud-TSE, DSFinV-K).
 *
 * Process-wide holder for shared services and state. Every lateinit field must be assigned before
 * its first read, or the read throws UninitializedPropertyAccessException.
 */
class DalvaRiaApp : Application() {

    /**
     * Captured when the object is constructed. Diagnostics reports uptime as (now − startedAt) /
     * 60000, so 150,000 ms after start gives 2 minutes.
     */
    private val startedAt = System.currentTimeMillis()

    /**
     * Uses a SupervisorJob, so a failing child such as the backup run does not cancel the license
     * loop or the TSE retry loop. An exception that escapes a launch here still reaches the
     * thread's uncaught-exception handler, which is why the background calls below are wrapped in
     * runCatching or try/catch.
     */
    val appScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Letzte Meldung der automatischen TSE-Einrichtung.
     * Volatile makes a write from one thread visible to reads on other threads.
     */
    @Volatile
    var autoTseMessage: String? = null
        /**
         * Written only by autoSetupTse, which stores the message half of its result here on every
         * path, success or failure.
         */
        private set

    companion object {
        /**
         * Log tag used for the e-receipt failure in onPaymentCompleted. The other log calls in
         * this class pass the same text as a literal.
         */
        private const val TAG = "DalvaRiaApp"

        /**
         * Only this class can assign it, and reading it before assignment throws.
         * This is set in onCreate, except in the Tap to Pay process.
         */
        lateinit var instance: DalvaRiaApp
            private set

        /**
         * Secret-store key names. Several methods below write the same strings as literals, so
         * renaming a constant here does not move the value stored under the literal key.
         */
        private const val K_AUTO_PRINT = "club.beleg_auto_druck"
        private const val K_BUSINESS_MODE = "betrieb.modus"
        private const val K_CLOSING_NO = "fiskaly.dsfinvk.closing_no"
        private const val K_DEVICE_ID = "device.id"
        /**
         * The four e-invoice keys are public. In this class they are read by
         * fiskalyEInvoiceCredentials and by the e-invoice client setup in onCreate.
         */
        const val K_EINVOICE_API_KEY = "fiskaly.einvoice.api_key"
        const val K_EINVOICE_API_SECRET = "fiskaly.einvoice.api_secret"
        const val K_EINVOICE_LIVE = "fiskaly.einvoice.live"
        const val K_EINVOICE_SYSTEM_ID = "fiskaly.einvoice.system_id"
        private const val K_ERECEIPT_ENABLED = "fiskaly.ereceipt_enabled"

        private const val LEGACY_DB_PASSPHRASE = "<legacy-db-passphrase>"
    }

    /** Tap to Pay wird nur auf Nicht-Sunmi-Geräten ab Android 13 mit NFC angeboten. */
    val tapToPayOffered: Boolean by lazy {
        // Computed once on first read, then cached. All three must hold: not a Sunmi device, API
        // level 33 or higher, and an NFC adapter present (getDefaultAdapter returns null without
        // NFC hardware). The license loop reads this flag before refreshing Tap to Pay status.
        !SunmiDevice.isSunmi() && Build.VERSION.SDK_INT >= 33 &&
            NfcAdapter.getDefaultAdapter(this) != null
    }

    // ── Fiskaly State Flows ────────────────────────────────────────────────────

    /** Aktuelle E-Receipt-Ergebnisse */
    private val _eReceipts = MutableStateFlow<Map<String, EReceiptResult>>(emptyMap())
    /**
     * Keyed by transaction id. onPaymentCompleted adds one entry per created e-receipt, and a
     * later result for the same id replaces the earlier one through map plus.
     */
    val eReceipts: StateFlow<Map<String, EReceiptResult>> = _eReceipts.asStateFlow()

    // ── Reactive Order State ──────────────────────────────────────────────────

    /** Currently open orders — any UI component collecting this flow auto-updates. */
    private val _ordersState = MutableStateFlow<Map<Int, Order>>(emptyMap())
    /**
     * One order per table number. Normal edits go through setOrders, which also writes to Room.
     * The restore and remote-sync paths set the flow directly and skip that write.
     */
    val ordersState: StateFlow<Map<Int, Order>> = _ordersState.asStateFlow()

    /** Completed payments; merged with the stored payment journal when it is loaded. */
    private val _transactionHistory = MutableStateFlow<List<PaymentTransaction>>(emptyList())
    /**
     * Kept newest first: each payment path prepends. loadJournal drops in-memory entries whose id
     * it loaded and appends the stored ones.
     */
    val transactionHistory: StateFlow<List<PaymentTransaction>> = _transactionHistory.asStateFlow()

    // ── Managers & Services ────────────────────────────────────────────────────

    private val _clubMode = MutableStateFlow(false)
    /**
     * Starts from the stored mode in onCreate. setClubMode changes the stored value and the flow
     * together.
     */
    val clubMode: StateFlow<Boolean> = _clubMode.asStateFlow()

    /** transactionId → Bon des Journal-Eintrags. */
    private val _journalOrders = MutableStateFlow<Map<String, Order>>(emptyMap())
    /**
     * Filled by persistJournal, applyRemoteJournal and loadJournal. Read by onPaymentCompleted,
     * buildReceipt, sendCashPointClosing and topSellerIds to find the items behind a transaction.
     */
    val journalOrders: StateFlow<Map<String, Order>> = _journalOrders.asStateFlow()

    /**
     * Assigned in onCreate from prepareDatabaseKey. The audit log, cloud TSE, sync and backup
     * services get lambdas that read this field on each call rather than a captured value.
     */
    lateinit var database: AppDatabase
        private set

    /**
     * The same instance is also published as tseSecurityService, so both fields always name one
     * TSE manager.
     */
    lateinit var cloudTseManager: BsiTr03153CloudTseManager
        private set
    lateinit var tseSecurityService: TseSecurityService
        private set
    lateinit var dsfinvkExporter: DsfinvkExporter
        private set
    lateinit var sessionManager: SessionManager
        private set

    lateinit var tableLayoutManager: TableLayoutManager
        private set
    lateinit var splitPaymentEngine: SplitPaymentEngine
        private set
    lateinit var cardTerminalHandler: CardTerminalHandler
    lateinit var paymentProcessor: PaymentProcessor
        private set
    lateinit var tableQrSelfOrderManager: TableQrSelfOrderManager
        private set
    lateinit var taxSettingsManager: TaxSettingsManager
        private set
    lateinit var elsterRegistrationManager: ElsterRegistrationManager
        private set
    lateinit var verfahrensdokumentationManager: VerfahrensdokumentationManager
        private set
    lateinit var inventoryManager: InventoryManager
        private set
    lateinit var printerRoutingManager: PrinterRoutingManager
        private set
    lateinit var accountAuthManager: AccountAuthManager
        private set

    /** Lizenzprüfung: Geräte-Bindung, Trial, Freischaltung. */
    lateinit var licenseManager: LicenseManager
        private set

    /** Fernwartung / Diagnose-Kopplung. */
    lateinit var remoteSupport: RemoteSupportManager
        private set
    lateinit var serverDataSyncManager: ServerDataSyncManager
        private set

    /** SMAERS-Sicherheitsanwendung (BSI TR-03153) für die Cloud-TSE. */
    lateinit var smaersSecurityApp: SmaersSecurityApplication
        private set

    /**
     * Comes from the secret store under "device.id", or a fresh random UUID that is stored on
     * first start. The license, Tap to Pay and support services use DeviceIdentity.deviceId
     * instead.
     */
    lateinit var deviceId: String
        private set

    /** Offene Bestellungen überleben App-Neustarts. */
    lateinit var openOrderStore: OpenOrderStore
        private set
    /** Datenschutz-Cockpit — täglicher Voll-Backup-Snapshot. */
    lateinit var backupManager: BackupManager
        private set

    /** Stripe Tap to Pay. */
    lateinit var tapToPayService: StripeTapToPayService
        private set

    /** Sunmi inner printer — null if not running on Sunmi hardware */
    var sunmiPrinter: SunmiInnerPrinter? = null
        /**
         * Assigned in onCreate only when SunmiDevice.isSunmi() is true. The printer transport's
         * sunmiProvider reads this field on each call, so the router, built before it, sees the
         * printer once it is set.
         */
        private set

    // ── Fiskaly REST-Clients ───────────────────────────────────────────────────

    /** Fiskaly E-Receipt. */
    lateinit var fiskalyEReceiptClient: FiskalyEReceiptClient
        private set

    /** Fiskaly DSFinV-K. */
    lateinit var fiskalyDsfinvkClient: FiskalyDsfinvkClient
        private set

    /** Fiskaly E-Rechnung. */
    lateinit var fiskalyEInvoiceClient: FiskalyEInvoiceClient
        private set

    // =========================================================================
    // BSI TR-03153: Sichere Protokollierungseinheit (Audit-Log)
    // =========================================================================
    lateinit var bsiAuditLoggingService: BsiSecureAuditLoggingService
        private set

    lateinit var secretStore: SecretStore
        private set

    // ── Convenience Accessors — menu lives in InventoryManager ───────────────

    val menuCategories: List<MenuCategory> get() = inventoryManager.categories.value
    val menuItems: List<MenuItem> get() = inventoryManager.items.value

    override fun onCreate() {
        super.onCreate()

        // Im Tap-to-Pay-Prozess von Stripe nichts weiter initialisieren.
        if (com.stripe.stripeterminal.taptopay.TapToPay.isInTapToPayProcess()) {
            // Returning here leaves every lateinit field unassigned, including instance, so any
            // access to them inside the Tap to Pay process throws.
            return
        }

        // Stripe Terminal registrieren.
        com.stripe.stripeterminal.TerminalApplicationDelegate.onCreate(this)

        // Set before the services below are built. A field read through instance is usable only
        // after its own assignment further down has run.
        instance = this

        // Robolectric reports "robolectric" as Build.FINGERPRINT, so tests get an in-memory store
        // instead of the Keystore-backed one. The store must exist first, because every later step
        // reads from it.
        secretStore = if (android.os.Build.FINGERPRINT == "robolectric") InMemorySecretStore() else AndroidKeystoreSecretStore(this)

        // Needs secretStore, because prepareDatabaseKey reads or creates the passphrase there and
        // may rekey an existing file before Room opens it.
        database = AppDatabase.getDatabase(this, prepareDatabaseKey())
        // The first start writes a new UUID. Later starts find it and reuse it, so the id stays
        // stable as long as the secret store keeps the entry.
        deviceId = secretStore.get("device.id")
            ?: UUID.randomUUID().toString().also { secretStore.put("device.id", it) }
        // Any stored value other than "club", including none, starts in gastro mode (false).
        _clubMode.value = secretStore.get("betrieb.modus") == "club"

        inventoryManager = InventoryManager(secretStore)

        // Receives a provider instead of the database itself, so it reads the field when it logs,
        // not at construction.
        bsiAuditLoggingService = BsiSecureAuditLoggingService { database }

        // Drucker-Routing über DefaultPrinterTransport.
        printerRoutingManager = PrinterRoutingManager(
            store = secretStore,
            transport = DefaultPrinterTransport(
                sunmiProvider = {
                    if (SunmiDevice.isSunmi()) sunmiPrinter else null
                },
            ),
            // Routing key of a dish: its menu category.
            categoryOfItem = { id -> inventoryManager.items.value.firstOrNull { it.id == id }?.categoryId },
        ).also { router ->
            router.auditLoggingService = bsiAuditLoggingService
            // Netzwerkdrucker beim Start einmalig scannen.
            appScope.launch {
                // The network scan runs on appScope 4 s after start, off the main thread.
                // runCatching stops a failing scan from reaching the uncaught-exception handler.
                kotlinx.coroutines.delay(4000)
                runCatching { router.discoverNetworkPrinters() }
            }
        }

        // SMAERS und Cloud-TSE (BSI TR-03153).
        smaersSecurityApp = SmaersSecurityApplication()
        // Like the audit log, the manager gets the database as a provider and reads it when used.
        cloudTseManager = BsiTr03153CloudTseManager(
            databaseProvider = { database },
            smaersApp = smaersSecurityApp,
            secretStore = secretStore,
        ).also { mgr ->
            mgr.auditLoggingService = bsiAuditLoggingService
        }

        // The profile is loaded first; then the register serial is set from the TSE client serial.
        // Register numbers passed to e-receipts therefore come from the TSE manager.
        MerchantProfile.load(secretStore)
        MerchantProfile.cashRegisterSerial = cloudTseManager.clientSerialNumber()
        // The TSE manager is exposed through the TseSecurityService type, which is the type that
        // PaymentProcessor and ElsterRegistrationManager receive.
        tseSecurityService = cloudTseManager
        dsfinvkExporter = DsfinvkExporter()
        sessionManager = SessionManager(secretStore)
        // Takes the database directly rather than through a provider, so it must come after the
        // database assignment.
        tableLayoutManager = TableLayoutManager(database)
        splitPaymentEngine = SplitPaymentEngine()
        cardTerminalHandler = CardTerminalHandler(secretStore)
        // Changes from other devices come back through the two callbacks. Neither
        // applyRemoteOpenOrder nor applyRemoteJournal pushes to the server again, so remote
        // changes are not echoed back.
        serverDataSyncManager = ServerDataSyncManager(
            secretStore = secretStore,
            outboxDaoProvider = { database.syncOutboxDao() },
            openOrderStoreProvider = { openOrderStore },
            deviceId = deviceId,
            // Offene Tische anderer Geräte übernehmen, ohne sie nach Room zurückzuspiegeln.
            onRemoteOpenOrder = ::applyRemoteOpenOrder,
            // Zahlungsjournal-Einträge anderer Geräte übernehmen.
            onRemoteJournal = { entity: PaymentJournalEntity -> applyRemoteJournal(entity) },
        )

        // openOrderStore is assigned only here, after serverDataSyncManager. The
        // openOrderStoreProvider lambda above reads it when it is called, so it must not be
        // invoked before this point.
        openOrderStore = OpenOrderStore(
            dao = database.openOrderDao(),
            deviceId = deviceId,
            // Outbox events only while server sync is set up.
            syncEnabled = { serverDataSyncManager.isEnabled() },
        )

        // Stripe Tap to Pay über das Lizenz-Backend.
        tapToPayService = StripeTapToPayService(
            context = this,
            backend = TapToPayBackendClient(
                baseUrlProvider = { BuildConfig.BACKEND_BASE_URL },
                deviceTokenProvider = { BuildConfig.MERCHANT_KEY },
                deviceId = com.dalvaria.pos.license.DeviceIdentity.deviceId(this),
            ),
            secretStore = secretStore,
        )

        // Every argument is assigned above. Reordering this line before the TSE, card terminal or
        // Tap to Pay assignments would read an uninitialised lateinit field.
        paymentProcessor = PaymentProcessor(tseSecurityService, cardTerminalHandler, tapToPayService)

        // Täglicher Voll-Backup-Snapshot (Datenschutz-Cockpit).
        backupManager = BackupManager({ database.openHelper.writableDatabase }, secretStore, deviceId, appVersion = "1.11.0")

        // Fiskaly E-Receipt und DSFinV-K teilen sich denselben Provider.
        val fiskalyBackendUrl = { secretStore.get("fiskaly.backend.url") ?: BuildConfig.BACKEND_BASE_URL }
        // Both clients take the URL it gives at start: "fiskaly.backend.url" if set, else the
        // build's backend URL.
        // Without stored TSE credentials the clients get empty ones and count as not configured.
        fiskalyEReceiptClient = run { com.dalvaria.pos.compliance.fiskaly.FiskalyEReceiptClient(
            credentialsProvider = { fiskalyCredentials() ?: FiskalyCredentials("", "", "") },
            baseUrl = fiskalyBackendUrl(),
        ) }
        // Credentials are looked up on every use, so keys stored after start take effect without a
        // restart. The base URL is fixed when the client is constructed.
        fiskalyDsfinvkClient = run { com.dalvaria.pos.compliance.fiskaly.FiskalyDsfinvkClient(
            credentialsProvider = { fiskalyCredentials() ?: FiskalyCredentials("", "", "") },
            baseUrl = fiskalyBackendUrl(),
        ) }
        // E-Rechnung: Live-Umgebung, außer "fiskaly.einvoice.live" steht auf "false".
        fiskalyEInvoiceClient = FiskalyEInvoiceClient(
            credentialsProvider = ::fiskalyEInvoiceCredentials,
            systemIdProvider = { secretStore.get(K_EINVOICE_SYSTEM_ID) },
            baseUrl = if (secretStore.get(K_EINVOICE_LIVE) != "false") "https://live.api.fiskaly.com"
            else "https://test.api.fiskaly.com",
        )
        // The built-in printer is created and bound only on Sunmi hardware; everywhere else
        // sunmiPrinter stays null.
        if (SunmiDevice.isSunmi()) {
            sunmiPrinter = SunmiInnerPrinter(this).also { sp ->
                // Once the service is connected, the router learns the built-in printer and its paper.
                sp.onConnected = { paper -> printerRoutingManager.syncSunmiInternalPrinter(paper.mm) }
                // runCatching drops a bind failure so app start continues. The printer object
                // stays assigned either way.
                runCatching { sp.bind() }
            }
        }

        // Guest QR orders go through the app's own table orders and payment journal.
        tableQrSelfOrderManager = TableQrSelfOrderManager(
            tableLayoutManager = tableLayoutManager,
            saveOrderCallback = ::saveOrder,
            getOrderCallback = ::getOrderForTable,
            recordPaymentCallback = ::recordCompletedPayment,
        )

        // Steuer-Einstellungen, ELSTER-Meldung, Verfahrensdokumentation.
        taxSettingsManager = TaxSettingsManager()
        // Registration works through the same TSE instance that signs payments.
        elsterRegistrationManager = ElsterRegistrationManager(tseSecurityService)
        verfahrensdokumentationManager = VerfahrensdokumentationManager()

        // Nutzerauthentisierung.
        accountAuthManager = AccountAuthManager(secretStore = secretStore, seedOwnerAccount = true)

        // Lizenz: Geräte-Bindung, Trial, Freischalt-Quittung (ECDSA-Schlüssel).
        licenseManager = com.dalvaria.pos.license.LicenseManager(
            secretStore = secretStore,
            deviceId = com.dalvaria.pos.license.DeviceIdentity.deviceId(this),
            deviceModel = com.dalvaria.pos.license.DeviceIdentity.model(),
            appVersionName = "1.11.0",
            appVersionCode = 15,
            publicKeyBase64 = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE1q6TbvXAmdaZW4T9EIpUpVor+Go2SYQuPgYaNAaRpb26Dp9jIAlsHQfHZRaQ1JT6qQsYULy/1p2sdA6tCtdPlQ==",
            defaultServerUrl = "https://lizenz.kassen-anbieter.example",
            transport = com.dalvaria.pos.license.OkHttpLicenseTransport(),
        )

        // Periodische Lizenzprüfung alle 6 h (wenn fällig), danach Tap-to-Pay-Status und TSE-Auto-Setup
        // nachziehen. runCatching isoliert Fehler der Netzaufrufe.
        appScope.launch {
            // Runs for the lifetime of appScope, and the first pass starts right away. Each pass
            // checks the license over the network only when a check is due (failures dropped),
            // then refreshes the state. It refreshes again before each of the two conditional
            // steps below.
            while (true) {
                if (licenseManager.isCheckDue()) runCatching { licenseManager.check() }
                licenseManager.refreshState()
                if (tapToPayOffered && licenseManager.refreshState().state.canWork) {
                    runCatching { tapToPayService.refreshStatus() }
                }
                // Auto-setup runs only while the license allows work and no TSE configuration is
                // stored. Once a setup stores a configuration, later passes skip this step.
                if (licenseManager.refreshState().state.canWork && !cloudTseManager.hasStoredConfiguration()) {
                    runCatching { autoSetupTse() }
                }
                // 6 × 60 × 60 × 1000 = 21,600,000 ms between passes.
                delay(6 * 60 * 60 * 1000L)
            }
        }

        // Lizenz-Info beobachten.
        appScope.launch {
            // Collection starts 3 s after launch.
            delay(3000)
            // Sobald die Lizenz Arbeiten erlaubt und noch keine TSE eingerichtet ist, die TSE
            // automatisch einrichten.
            val autoTseOnLicense = LicenseInfoCollector(this@DalvaRiaApp, this)
            // A StateFlow collect does not complete on its own, so this coroutine keeps running.
            // Each info value is first written as a diagnostics snapshot (failures dropped) and
            // then handed to the collector.
            licenseManager.info.collect { info ->
                runCatching { com.dalvaria.pos.diagnostics.DiagnosticsManager.recordLicenseSnapshot(secretStore, info) }
                autoTseOnLicense.emit(info)
            }
        }

        // Crash-Diagnose: Standard-Handler umwickeln und an ihn weiterreichen.
        val defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Wraps the handler that was installed before. The crash is recorded first, because the
        // previous handler usually ends the process. With no previous handler (null), the crash is
        // only recorded.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            com.dalvaria.pos.diagnostics.DiagnosticsManager.recordLastCrash(secretStore, throwable)
            defaultCrashHandler?.uncaughtException(thread, throwable)
        }

        // Remote-Support (Diagnose-Kopplung).
        remoteSupport = com.dalvaria.pos.support.RemoteSupportManager(
            secretStore = secretStore,
            deviceId = com.dalvaria.pos.license.DeviceIdentity.deviceId(this),
            serverUrl = { BuildConfig.BACKEND_BASE_URL },
            licenseKey = { secretStore.get("license.key") },
            transport = com.dalvaria.pos.license.OkHttpLicenseTransport(),
            actions = SupportActionsImpl(),
        )
        // Poll-Loop starten, außer unter Robolectric.
        if (android.os.Build.FINGERPRINT != "robolectric") {
            // The support poll loop starts only outside Robolectric, matching the secret-store
            // choice above.
            appScope.launch { remoteSupport.runLoop() }
        }

        // Offene Bestellungen wiederherstellen.
        restoreOpenOrders()

        // Tägliches Auto-Backup.
        appScope.launch { autoBackupLock.withLock { runDailyAutoBackup() } }

        // Zahlungsjournal laden.
        appScope.launch { loadJournal() }

        // Liegt bereits eine Cloud-TSE-Konfiguration vor, diese initialisieren; danach die Retry-Schleife.
        appScope.launch {
            // With stored configuration, initializeTse gets only nulls and works from what is
            // stored. A failed init is dropped, and the retry loop starts in both cases.
            if (cloudTseManager.hasStoredConfiguration()) {
                runCatching { cloudTseManager.initializeTse(com.dalvaria.pos.compliance.TseType.CLOUD_TSE, null, null, null, null, null) }
            }
            cloudTseManager.runRetryLoop()
        }
    }

    /**
     * Returns the SQLCipher passphrase bytes. databasePassphraseHex gives a pair of (hex text,
     * whether the key was just created). A newly created key together with an existing database
     * file means the file is still under the old fixed passphrase and must be rekeyed before Room
     * opens it.
     */
    private fun prepareDatabaseKey(): ByteArray {
        val result = AndroidKeystoreSecretStore.databasePassphraseHex(secretStore)
        val hexPass = result.first
        val isNewKey = result.second
        val dbFile = getDatabasePath("dalvaria_pos_encrypted.db")
        
        // Bestehende Datenbank von der alten festen Passphrase auf die neue umschlüsseln.
        if (isNewKey && dbFile.exists()) {
            try {
                // SQLCipher's native libraries must be loaded before openDatabase can be called.
                net.sqlcipher.database.SQLiteDatabase.loadLibs(this)
                val legacy = net.sqlcipher.database.SQLiteDatabase.openDatabase(
                    dbFile.absolutePath, "<legacy-db-passphrase>",
                    null, net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE
                )
                // This rekeys the existing file in place. It only runs when the key was just
                // created and a database file from before (still under the old passphrase) exists.
                legacy.changePassword(hexPass)
                legacy.close()
            } catch (e: Exception) {
                // KEIN Migrations-Fehler verschlucken: auf eine UNBEKANNTE
                // Passphrase muss man den klaren Grund sehen (Diagnose).
                Log.e("DalvaRiaApp", "Umschlüsselung der Datenbank fehlgeschlagen", e)
                
                // The stored passphrase entry is cleared by putting null, and then the exception
                // stops onCreate, because no database is assigned and the app cannot run without
                // one.
                secretStore.put("db.sqlcipher.passphrase", null)
                throw IllegalStateException("Datenbank konnte nicht umgeschlüsselt werden", e)
            }
        }
        // Converts the hex text's characters to bytes, not the decoded hex value: 64 hex
        // characters give 64 bytes. This matches the string passed to changePassword above.
        return hexPass.toByteArray()
    }

    // ── Offene Bons: gehalten als StateFlow, gespiegelt in Room ─────────────

    /**
     * Spiegelt die Table→Order-Map in Room (Fehler werden nur geloggt) und
     * setzt danach den StateFlow.
     */
    @Synchronized
    private fun setOrders(newMap: Map<Int, Order>) {
        // The lock is on this, and callers already hold it through synchronized(this); the lock is
        // reentrant, so nesting is allowed. applyDiff gets the old and new map to write only what
        // changed. The flow is updated even when that write throws.
        val old = _ordersState.value
        try {
            openOrderStore.applyDiff(old, newMap)
        } catch (e: Exception) {
            Log.e("DalvaRiaApp", "Offene Tische konnten nicht gespeichert werden", e)
        }
        _ordersState.value = newMap
    }

    /**
     * Offene Tische aus Room WIEDERHERSTELLEN und die Tisch-Status entsprechend
     * setzen (BELEGT).
     */
    private fun restoreOpenOrders() {
        // Sets the flow directly without a diff, because the data just came from Room. A load
        // failure leaves no open orders.
        val restored = try {
            openOrderStore.restoreAll()
        } catch (e: Exception) {
            Log.e("DalvaRiaApp", "Offene Tische konnten nicht geladen werden", e)
            emptyMap()
        }
        _ordersState.value = restored
        // Only orders still OPEN mark their table occupied. Other restored orders stay in the map
        // without touching the layout.
        restored.forEach { (table, order) ->
            if (order.status == OrderStatus.OPEN) {
                runCatching { tableLayoutManager.updateTableStatus(table, TableStatus.OCCUPIED) }
            }
        }
    }

    /**
     * Übernimmt die vom Server-Sync gemeldete Änderung eines Tisches, ohne sie
     * nach Room zurückzuspiegeln.
     */
    private fun applyRemoteOpenOrder(table: Int, order: Order?) {
        // Shares the lock with saveOrder and setOrders so concurrent edits don't lose updates. The
        // flow is set directly, so this change is neither written to Room nor pushed back.
        synchronized(this) {
            val current = _ordersState.value.toMutableMap()
            if (order == null) current.remove(table) else current[table] = order
            _ordersState.value = current
        }
        runCatching {
            // A null order means the table was closed on the other device, so it is released here.
            // Otherwise it is marked occupied. Layout failures are dropped.
            if (order == null) tableLayoutManager.releaseTable(table)
            else tableLayoutManager.updateTableStatus(table, TableStatus.OCCUPIED)
        }
    }

    // ── Zahlungs-Journal (neueste zuerst) ───────────────────────────────────

    /** Übernimmt einen Journal-Eintrag vom Server, sofern er lokal noch nicht vorhanden ist. */
    private suspend fun applyRemoteJournal(entry: PaymentJournalEntity) {
        // -1 bedeutet: Eintrag existierte bereits und wurde ignoriert.
        val rowId = database.paymentJournalDao().insertIgnore(entry)
        // Room returns -1 from an insert with the IGNORE conflict strategy when the row already
        // existed. Such entries are skipped completely.
        if (rowId == -1L) return
        val transaction = PaymentJournalCodec.decodeTransaction(entry)
        // Guards against the case where memory already holds the transaction even though the
        // database insert was new.
        if (_transactionHistory.value.none { it.id == transaction.id }) {
            _transactionHistory.update { listOf(transaction) + it }
        }
        val order = PaymentJournalCodec.decodeOrder(entry)
        if (order != null) {
            _journalOrders.update { it + (transaction.id to order) }
        }
    }

    /** Lädt offene Tische, das Journal und die TSE-Vorgänge nach einer Wiederherstellung neu. */
    suspend fun reloadAfterRestore() {
        // Unlike restoreOpenOrders, this marks every restored table occupied, whatever its status.
        // Journal load and TSE reload then run in the caller's context.
        withContext(Dispatchers.IO) {
            val restored = openOrderStore.restoreAll()
            _ordersState.value = restored
            restored.keys.forEach { table ->
                runCatching { tableLayoutManager.updateTableStatus(table, TableStatus.OCCUPIED) }
            }
        }
        loadJournal()
        cloudTseManager.reload()
    }

    // ── Automatische Tagessicherung ─────────────────────────────────────────
    // Höchstens einmal pro 24 Stunden und nur, wenn ein Backup-Passwort gesetzt ist.
    private suspend fun runDailyAutoBackup() {
        // A missing timestamp counts as 0, so the first backup is not held back by the age check.
        val last = backupManager.lastAutoBackupAt() ?: 0L
        // 86,400,000 ms is 24 h. For example, a backup taken 23 h ago leaves this run doing
        // nothing. Without a password no backup is attempted.
        if (!backupManager.hasPassword() || System.currentTimeMillis() - last < 86_400_000L) {
            return
        }
        try {
            // Written under the app's files directory. The audit event is recorded only after the
            // backup call returned without throwing.
            backupManager.autoBackupToDirectory(File(filesDir, "backups"))
            bsiAuditLoggingService.recordSystemEvent(
                BsiAuditEventType.BACKUP_CREATED,
                "Automatische Tagessicherung",
            )
        } catch (e: Exception) {
            Log.e("DalvaRiaApp", "Automatische Sicherung fehlgeschlagen", e)
        }
    }

    /**
     * Setzt (oder löscht mit null) das Sicherungspasswort. Die automatische Tagessicherung wartet
     * darauf: mit einem Passwort läuft sie gleich an, nicht erst beim nächsten Start.
     */
    fun setBackupPassword(password: String?) {
        backupManager.setPassword(password)
        // Clearing the password (null) starts no run. Going through the same lock as the start-up
        // run keeps two backups from running at once.
        if (password != null) appScope.launch { autoBackupLock.withLock { runDailyAutoBackup() } }
    }

    /** One daily backup at a time: a second run waits and then finds today's backup made. */
    private val autoBackupLock = Mutex()

    /**
     * Built on the first autoSetupTse call. The server URL and license key are read again on each
     * request, with a missing key sent as an empty string. The connect timeout is 15 s and the
     * read timeout 90 s.
     */
    private val autoTse: AutoTseSetup by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)
            .build()
        AutoTseSetup(
            { licenseManager.serverUrl },
            { secretStore.get("license.key") ?: "" },
            DeviceIdentity.deviceId(this),
            // The request body is the JSON that AutoTseSetup builds, sent as application/json.
            { url, headers, body -> autoTseDelegateLambda(client, url, headers, body) },
        )
    }

    // HTTP-Aufruf-Adapter für AutoTseSetup: POST mit JSON, liefert (Statuscode, Antworttext).
    private fun autoTseDelegateLambda(
        client: OkHttpClient,
        url: String,
        headers: Map<String, String>,
        body: String
    ): Pair<Int, String> {
        // Each header is set with header(), which replaces an earlier value of the same name. The
        // body is posted as UTF-8 JSON.
        val req = Request.Builder().url(url).apply {
            headers.forEach { (k, v) -> header(k, v) }
            post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
        }.build()
        // execute() blocks, so callers must be off the main thread; autoSetupTse switches to IO.
        // Non-2xx statuses come back as the code rather than an exception. use closes the
        // response, and a missing body becomes an empty string.
        client.newCall(req).execute().use { r -> return r.code to (r.body?.string() ?: "") }
    }

    // ─── Automatische TSE-Einrichtung ──────────────────
    // Holt über AutoTseSetup einen Zugang für den Mandanten, setzt die Admin-PIN
    // und verbindet die Cloud-TSE.
    // Liefert Pair(erfolg, Meldung) und merkt sich die Meldung.
    suspend fun autoSetupTse(): Pair<Boolean, String> = withContext(Dispatchers.IO) {
        // Steps run in order: fetch access data for the merchant's name, address, tax number and
        // VAT id; set the admin PIN; connect the cloud TSE with the returned key, secret and TSS
        // id. The exception handlers turn each failure into a false result.
        try {
            val zugang = autoTse.fetch(
                MerchantProfile.businessName,
                MerchantProfile.businessAddress,
                MerchantProfile.taxNumber,
                MerchantProfile.vatId
            )
            cloudTseManager.setAdminPin(zugang.adminPin)
            val ok = cloudTseManager.initializeTse(
                TseType.CLOUD_TSE,
                zugang.apiKey,
                zugang.apiSecret,
                zugang.tssId,
                null,
                null
            )
            // A blank env value is shown as LIVE in the message. A false init reports the TSE
            // status's last error, or "unbekannt".
            if (ok) true to "TSE automatisch eingerichtet (fiskaly ${zugang.env.ifBlank { "LIVE" }})."
            else false to "TSE-Zugang erhalten, Verbindung fehlgeschlagen: " +
                (cloudTseManager.getTseStatus().lastError ?: "unbekannt")
        } catch (e: AutoTseSetup.NotPossible) {
            // NotPossible is caught before the general handler so its own message is used. Other
            // exceptions fall back to the class name when they have no message.
            false to (e.message ?: "Nicht möglich.")
        } catch (e: Exception) {
            false to (e.message ?: e.javaClass.simpleName)
        }.also { autoTseMessage = it.second }
    }

    // Holt die TSE-Credentials aus dem SecretStore. Liefert null, wenn einer der
    // beiden Schlüssel (API-Key/Secret) fehlt.
    private fun fiskalyCredentials(): FiskalyCredentials? {
        // Both key and secret must be present, otherwise null. The third field is always passed as
        // an empty string here.
        val key = secretStore.get("fiskaly.api_key") ?: return null
        val secret = secretStore.get("fiskaly.api_secret") ?: return null
        return FiskalyCredentials(key, secret, "")
    }

    // E-Rechnung-fiskaly: eigene Credentials, sonst Fallback auf die TSE-Credentials.
    private fun fiskalyEInvoiceCredentials(): FiskalyCredentials? {
        // If either e-invoice value is missing, the whole TSE credential pair is used. Key and
        // secret are never mixed: a stored key without a stored secret still yields the TSE pair.
        val key = secretStore.get(K_EINVOICE_API_KEY)
            ?: return fiskalyCredentials()   // Fallback: gleiches fiskaly-Konto
        val secret = secretStore.get(K_EINVOICE_API_SECRET)
            ?: return fiskalyCredentials()
        return FiskalyCredentials(key, secret, "")
    }

    // --- Betriebsmodus (Club ↔ Gastro) ---
    // Gespeichert unter "betrieb.modus" ("gastro" | "club").

    fun setClubMode(on: Boolean) {
        // The store is written before the flow, so a restart reads the same mode that collectors
        // last saw.
        secretStore.put("betrieb.modus", if (on) "club" else "gastro")
        _clubMode.value = on
    }

    // Automatischer Club-Belegdruck? Default AN.
    fun getAutoPrintReceipt(): Boolean =
        secretStore.get("club.beleg_auto_druck") != "false"

    fun setAutoPrintReceipt(v: Boolean) {
        // Stored as "true" or "false". getAutoPrintReceipt treats anything but "false", including
        // no value, as on.
        secretStore.put("club.beleg_auto_druck", v.toString())
    }

    // Legt fehlende Club-Kategorien + Standard-Artikel ein (nur was fehlt, nichts doppelt).
    fun loadClubTemplate() {
        // Safe to run more than once: categories are matched by exact name, and items by name
        // across all categories, so an item name already used anywhere is not added again.
        val inv = inventoryManager

        // Returns the first existing category with that name, or creates one on the bar station.
        fun cat(n: String, icon: String, st: Station): MenuCategory =
            inv.categories.value.find { it.name == n } ?: inv.addCategory(n, icon, st)

        val bier = cat("Bier", "LocalBar", Station.BAR)
        val cocktails = cat("Longdrinks & Cocktails", "LocalBar", Station.BAR)
        val shots = cat("Shots", "LocalBar", Station.BAR)
        val soft = cat("Softdrinks", "LocalBar", Station.BAR)
        val snacks = cat("Snacks", "Fastfood", Station.BAR)
        val karte = cat("Eintritt & Garderobe", "Category", Station.BAR)

        // The name set is taken once, before any item is added. The list below has no repeated
        // names, so the snapshot is enough.
        val bestandName = inv.items.value.map { it.name }.toSet()

        // Snacks are saved at the reduced 7% rate without stock tracking. All other template items
        // use 19% and track stock.
        fun ensure(name: String, price: Double, c: MenuCategory) {
            if (name in bestandName) return
            inv.saveOrUpdateItem(
                MenuItem(
                    name = name, price = price, categoryId = c.id,
                    taxRate = if (c.id == snacks.id) TaxRate.REDUCED_7 else TaxRate.REGULAR_19,
                    trackStock = c.id != snacks.id,
                    station = Station.BAR
                )
            )
        }

        // Prices are gross euro amounts as Double, for example 9.0 for a long drink.
        listOf(
            Triple("Pils 0,33 l", 4.0, bier), Triple("Weizen 0,5 l", 5.0, bier),
            Triple("Radler 0,33 l", 4.0, bier),
            Triple("Vodka Energy", 9.0, cocktails), Triple("Gin Tonic", 9.0, cocktails),
            Triple("Cuba Libre", 9.0, cocktails), Triple("Aperol Spritz", 8.0, cocktails),
            Triple("Shot", 3.0, shots), Triple("Tequila", 3.5, shots),
            Triple("Wasser 0,5 l", 3.0, soft), Triple("Cola 0,33 l", 3.5, soft),
            Triple("Energy Drink", 4.5, soft),
            Triple("Chips", 2.5, snacks), Triple("Erdnüsse", 2.5, snacks),
            Triple("Brezel", 2.5, snacks),
            Triple("Eintritt", 10.0, karte), Triple("Garderobe", 2.0, karte),
            Triple("Pfand", 2.0, karte)
        ).forEach { (name, preis, c) -> ensure(name, preis, c) }
    }

    // --- Digitale Quittungen (eReceipt) ---
    // Standard AUS.
    fun getEReceiptEnabled(): Boolean = secretStore.get("fiskaly.ereceipt_enabled") == "true"
    /**
     * Stored as "true" or "false"; only "true" turns e-receipts on.
     */
    fun setEReceiptEnabled(v: Boolean) {
        secretStore.put("fiskaly.ereceipt_enabled", v.toString())
    }

    /**
     * Callback aus der Zahlungserfassung: protokolliert Kartenzahlungen im
     * BSI-Audit-Log und erzeugt im Hintergrund den fiskaly-eReceipt.
     * Scheitern blockiert niemals die Zahlung.
     */
    fun onPaymentCompleted(result: PaymentExecutionResult) {
        // Failed payments are ignored completely: no audit entry and no e-receipt.
        if (!result.isSuccess) return
        val tx = result.transaction
        // The order snapshot is read now, from the journal. The payment must already have been
        // recorded through persistJournal, or the e-receipt step below exits.
        val order = _journalOrders.value[tx.id]

        // Kartenzahlung in die BSI-Audit-Log-Kette schreiben. Fail-safe:
        // Audit-Fehler dürfen den abgeschlossenen Zahlungsvorgang nicht abbrechen.
        if (tx.method != PaymentMethod.CASH) {
            // Every non-cash method is logged. Tap to Pay gets its own label, and every other
            // non-cash method is labelled as terminal. The auth code falls back to the transaction
            // id. Cents are rounded, not truncated: 19.99 × 100 is 1998.9999999999998 in Double,
            // and Math.round gives 1999.
            try {
                bsiAuditLoggingService.recordCardPaymentEvent(
                    eventType = BsiAuditEventType.CARD_PAYMENT_CAPTURED,
                    paymentMethod = if (tx.method == PaymentMethod.TAP_TO_PAY) "Stripe Tap to Pay" else "ZVT-Terminal",
                    cardNetCode = result.cardResult?.authCode ?: tx.id,
                    totalCents = Math.round(tx.totalCharged * 100.0),
                    orderId = tx.orderId,
                    tableNumber = tx.tableNumber,
                    waiterName = tx.waiterName
                )
            } catch (_: Throwable) {
                // Fehler bewusst ignoriert
            }
        }
        // The remaining work runs on IO. It stops quietly unless e-receipts are enabled, the
        // client has credentials, an order snapshot exists, a business name is set, and at least
        // one of tax number or VAT id is present.
        appScope.launch(Dispatchers.IO) {
            val profile = MerchantProfile
            if (!getEReceiptEnabled()) return@launch   // Einstellung
            if (!fiskalyEReceiptClient.isConfigured) return@launch
            if (order == null || profile.businessName.isBlank() ||
                (profile.taxNumber.isBlank() && profile.vatId.isBlank())) return@launch
            try {
                // The stored free-text address is split into street, postal code and city for the
                // seller block.
                val (street, postalCode, city) =
                    FiskalyEReceiptClient.parseAddress(profile.businessAddress)
                val seller = EReceiptSeller(
                    name = profile.businessName,
                    taxNumber = profile.vatId.ifBlank { profile.taxNumber },
                    street = street, postalCode = postalCode, city = city
                )
                // Gross amount and tip come from the transaction. The builder produces the
                // per-rate breakdown that goes into the schema.
                val receipt = FiscalReceiptBuilder.build(
                    order = order, grossCharged = tx.amount,
                    tipAmount = tx.tipAmount, method = tx.method
                )
                val schema = fiskalyEReceiptClient.buildSchema(
                    seller = seller, tx = tx, order = order, receipt = receipt,
                    tse = result.tseRecord,
                    cashRegisterNumber = profile.cashRegisterSerial,
                    cardLast4 = result.cardResult?.last4,
                    cardBrand = result.cardResult?.cardBrand
                )
                // The result is stored under the transaction id so the UI can look it up by
                // payment.
                val eReceiptResult = fiskalyEReceiptClient.createReceipt(schema, tx.id)
                _eReceipts.update { it + (tx.id to eReceiptResult) }
            } catch (e: Exception) {
                // A failure is only logged; the payment stays completed, and no entry is added to
                // eReceipts.
                Log.e(TAG, "fiskaly eReceipt fehlgeschlagen", e)
            }
        }
    }

    /**
     * Baut den TSE-signierten Bon für eine bereits abgeschlossene Zahlung.
     * QR-Code-String kommt direkt aus dem TseTransactionRecord.
     */
    fun buildReceipt(tx: PaymentTransaction, lineWidth: Int = 40): Pair<FormattedReceiptData, String?> {
        // The order may be null for transactions without a journal snapshot; the formatter
        // receives that null.
        val order = _journalOrders.value[tx.id]

        // Passenden TSE-Audit-Eintrag über die Signatur zuordnen
        val tseRecord: TseTransactionRecord? = cloudTseManager.exportTseAuditLog()
            .firstOrNull {
                // Matching happens only when the transaction has a signature, so an unsigned
                // transaction gets no TSE record and no QR code. The whole exported audit log is
                // scanned on each call.
                tx.tseSignature.isNotBlank() && it.signatureValue == tx.tseSignature
            }

        val receiptData = ReceiptFormatter.formatCompliantReceipt(
            transaction = tx,
            order = order,
            tseRecord = tseRecord,
            lineWidth = lineWidth
        )
        return Pair(receiptData, tseRecord?.qrCodeString)
    }

    /** Druckt einen Beleg über den konfigurierten Kassendrucker. */
    fun printReceiptForTransaction(tx: PaymentTransaction): String {
        // The receipt is built once here to get the QR string. The router then calls the lambda
        // with its printer's line width, so the text is rebuilt for that width. A false return
        // means no receipt printer was routed.
        val (_, qrString) = buildReceipt(tx)
        return if (printerRoutingManager.printReceipt(
                { w -> buildReceipt(tx, w).first.plainTextReceipt }, qrString, tx.id
            )
        ) "Beleg wird am Zahlgerät gedruckt."
        else "Kein Belegdrucker am Zahlgerät (Mehr > Drucker, Station \u201eKasse\u201c)."
    }

    /** Druckt den Bewirtungsbeleg über den konfigurierten Kassendrucker. */
    fun printHospitalityReceipt(
        tx: PaymentTransaction, host: String, guests: String,
        occasion: String, tip: String
    ): String {
        // Same flow as printReceiptForTransaction, with the hospitality text as the body.
        val (_, qrString) = buildReceipt(tx)
        return if (printerRoutingManager.printReceipt(
                { w -> hospitalityText(tx, w, host, guests, occasion, tip) },
                qrString, tx.id)
        ) "Bewirtungsbeleg wird am Zahlgerät gedruckt."
        else "Kein Belegdrucker am Zahlgerät (Mehr > Drucker, Station \u201eKasse\u201c)."
    }

    /**
     * An explicit tip text wins. Otherwise a stored tip above 0.004 is printed with
     * Double.toString, for example 2.5 as "2.5". Smaller amounts print no tip.
     */
    fun hospitalityText(
        tx: PaymentTransaction, w: Int, host: String, guests: String,
        occasion: String, tip: String
    ): String = HospitalityReceipt.format(
            receipt = buildReceipt(tx, w).first.plainTextReceipt,
            timestamp = tx.timestamp, total = tx.amount, width = w, host = host,
            guests = guests, occasion = occasion,
            tip = if (tip.isNotBlank()) tip
                else if (tx.tipAmount > 0.004) tx.tipAmount.toString() else ""
        )



    /**
     * DSFinV-K-Kassenabschluss (Kassenabschluss) für den Zeitraum [fromMs, toMs), Summen direkt
     * aus der Transaktionshistorie des Journals, verknüpft über die TSE-Signatur mit den Daten
     * aus der fiscalTransactionDao. Transaktionen ohne Signatur oder ohne Positionen werden
     * nicht übermittelt.
     */

    suspend fun sendCashPointClosing(fromMs: Long, toMs: Long): Result<String> =

        withContext(Dispatchers.IO) {
            // Every failure, including missing configuration, ends up as Result.failure and is not
            // thrown. Client id and TSS id must both be stored.
            runCatching {
                val clientId = secretStore.get("fiskaly.client_id")
                    ?: throw TseNotConfiguredException("fiskaly-Client fehlt")
                val tssId = secretStore.get("fiskaly.tss_id")
                    ?: throw TseNotConfiguredException("fiskaly-TSS fehlt")

                // Fiscal records without a signature are dropped, and the rest are keyed by
                // signature. If two records share a signature, associateBy keeps the last one.
                val geometry = database.fiscalTransactionDao().all()
                    .filter { !it.signatureValue.isNullOrBlank() }
                    .associateBy { it.signatureValue!! }

                // The range is half-open: a transaction at exactly toMs belongs to the next
                // closing.
                val txs = _transactionHistory.value
                    .filter { it.timestamp in fromMs until toMs }
                    .sortedWith(TimestampComparator())
                    .mapNotNull { pt ->
                        val geo = geometry[pt.tseSignature] ?: return@mapNotNull null
                        // Line ids are the first 8 characters of the transaction id plus the item
                        // index, for example "a1b2c3d4-0". Lines come from the journal snapshot's
                        // active items; a payment without a snapshot has no lines.
                        val lines = _journalOrders.value[pt.id]?.activeItems?.mapIndexed { i, it ->
                            DsfinvkLine(
                                lineId = "${pt.id.take(8)}-$i",
                                text = it.name,
                                itemNumber = it.menuItemId,
                                quantity = it.quantity.toDouble(),
                                pricePerUnit = Cents.of(it.effectiveUnitPrice),
                                grossTotal = Cents.of(it.totalPrice),
                                vatRate = FiscalReceiptBuilder.vatRateOf(it.taxRate)
                            )
                        } ?: emptyList()
                        // The TSE transaction number is preferred for export id and number, with
                        // the local handle as fallback. Start and end fall back to the payment
                        // timestamp in seconds.
                        DsfinvkTransaction(
                            tssTxId = geo.txId,
                            exportId = geo.tseTransactionNumber?.toString()
                                ?: geo.localHandle.toString(),
                            number = geo.tseTransactionNumber ?: geo.localHandle,
                            startEpochSec = geo.timeStart ?: (pt.timestamp / 1_000L),
                            endEpochSec = geo.timeEnd ?: (pt.timestamp / 1_000L),
                            userId = pt.waiterId,
                            userName = pt.waiterName,
                            tableLabel = if (pt.tableNumber > 0) "Tisch ${pt.tableNumber}" else "Theke",
                            payments = listOf(
                                PaymentLine(
                                    FiscalReceiptBuilder.paymentTypeOf(pt.method),
                                    Cents.of(pt.totalCharged)
                                )
                            ),
                            lines = lines,
                            tipNotTaxable = Cents.of(pt.tipAmount)
                        )
                    }
                    .filter { it.lines.isNotEmpty() }

                // The cash register is registered or updated before the closing is built and sent.
                fiskalyDsfinvkClient.upsertCashRegister(
                    clientId = clientId,
                    tssId = tssId,
                    brand = "DalvaRia",
                    model = Build.MODEL ?: "Android",
                    softwareVersion = "1.11.0"
                )
                // The next number is the stored one plus 1, starting at 1. It is stored only after
                // a successful send (below), so a failed send reuses the same number next time.
                val closingNo = (secretStore.get("fiskaly.dsfinvk.closing_no")?.toLongOrNull() ?: 0L) + 1L
                val closing = fiskalyDsfinvkClient.buildCashPointClosing(
                    clientId = clientId,
                    closingExportId = closingNo,
                    txs = txs,
                    nowEpochSec = System.currentTimeMillis() / 1_000L
                )
                // A fresh random file id per closing; it is returned as the success value.
                val fileId = UUID.randomUUID().toString()
                fiskalyDsfinvkClient.sendCashPointClosing(closing, fileId)
                secretStore.put("fiskaly.dsfinvk.closing_no", closingNo.toString())
                fileId
            }
        }

    private fun seedInitialOrders() {
        setOrders(emptyMap())
    }

    /**
     * Liefert den aktuellen Auftrag eines Tisches oder null.
     */
    fun getOrderForTable(tableNumber: Int): Order? {
        return _ordersState.value[tableNumber]
    }

    /**
     * Liefert den offenen Auftrag eines Tisches oder legt einen neuen offenen Auftrag an,
     * belegt den Tisch im Layout-Plan und startet die QR-Sitzung.
     */
    fun initiateOrderSession(
        tableNumber: Int,
        guestCount: Int = 2,
        seatNumber: Int? = null,
        waiterId: String = sessionManager.currentWaiter.value.id,
        waiterName: String = sessionManager.currentWaiter.value.name
    ): Order {
        // A missing order or one that is no longer OPEN is replaced with a new open order for the
        // current waiter. An existing open order is reused as it is.
        var order = _ordersState.value[tableNumber]
        if (order == null || order.status != OrderStatus.OPEN) {
            order = Order(
                tableNumber = tableNumber,
                waiterId = waiterId,
                waiterName = waiterName,
                status = OrderStatus.OPEN
            )
            // Saving goes through saveOrder, which writes Room and pushes to server sync.
            saveOrder(order)
        }
        // Statuszustand des Layout-Plans synchronisieren
        tableLayoutManager.updateTableStatus(tableNumber, TableStatus.OCCUPIED, guestCount = guestCount)
        // QR-Gast-Tunnel initialisieren
        tableQrSelfOrderManager.scanTableForWaiter(tableNumber, seatNumber)
        return order
    }

    /**
     * Persistiert den aktualisierten Auftrag in der Live-Sitzungs-Map
     */
    fun saveOrder(order: Order) {
        // Copy, modify and set happen under one lock, so concurrent saves to different tables
        // don't overwrite each other. An order replaces whatever was stored for its table. The
        // push happens outside the lock, once per save.
        synchronized(this) {
            val updatedMap = _ordersState.value.toMutableMap()
            updatedMap[order.tableNumber] = order
            setOrders(updatedMap)
        }
        // Notify backend
        serverDataSyncManager.pushOrderUpdate(order)
    }


    /** Manuelle Tischbestellung: Artikel + seatNumber zuweisen; gleiche Positionen werden zusammengefasst. */
    fun addItemToTableOrder(
        tableNumber: Int,
        menuItem: MenuItem,
        seatNumber: Int,
        seatLabel: String? = null,
        selectedSize: ItemSize? = null,
        selectedOptions: List<ItemOption> = emptyList(),
        notes: String = "",
        diningMode: DiningMode = DiningMode.DINE_IN
    ) {
        // Without an open order, a new one is built only in memory here. It is stored by the
        // saveOrder call at the end.
        val currentOrder = _ordersState.value[tableNumber] ?: run {
            val waiter = sessionManager.currentWaiter.value
            Order(tableNumber = tableNumber, waiterId = waiter.id, waiterName = waiter.name)
        }
        val table = tableLayoutManager.tables.value.find { it.number == tableNumber }
        // The label falls back from the explicit label to the table's seat name, then to "Gast n".
        val finalSeatLabel = seatLabel ?: table?.getSeatName(seatNumber) ?: "Gast $seatNumber"
        // The tax rate may differ from the menu item's base rate depending on the tax settings and
        // whether the item is a beverage.
        val rate = taxSettingsManager.resolveEffectiveTaxRate(
            isBeverage = menuItem.isBeverage,
            baseRate = menuItem.taxRate
        )

        // Lines merge only when menu item, seat, size id, notes and the full options list (order
        // included) all match. Storno lines and lines already sent to the kitchen or bar never
        // absorb new quantity, so a cancelled or printed line stays separate.
        val existingItemIndex = currentOrder.items.indexOfFirst {
            it.menuItemId == menuItem.id &&
            it.seatNumber == seatNumber &&
            it.selectedSize?.id == selectedSize?.id &&
            it.selectedOptions == selectedOptions &&
            it.notes == notes &&
            !it.isStorno &&
            !it.isPrintedKitchen &&
            !it.isPrintedBar
        }

        // A match only increases quantity by 1. The existing line keeps its price, tax rate and
        // dining mode, because dining mode is not part of the match.
        val updatedItems = if (existingItemIndex >= 0) {
            currentOrder.items.mapIndexed { idx, item ->
                if (idx == existingItemIndex) item.copy(quantity = item.quantity + 1) else item
            }
        } else {
            currentOrder.items + OrderItem(
                menuItemId = menuItem.id,
                name = menuItem.name,
                unitPrice = menuItem.price,
                quantity = 1,
                taxRate = rate,
                notes = notes,
                seatNumber = seatNumber,
                seatLabel = finalSeatLabel,
                selectedSize = selectedSize,
                selectedOptions = selectedOptions,
                diningMode = diningMode,
                station = menuItem.station
            )
        }

        saveOrder(currentOrder.copy(items = updatedItems))
        // Marked occupied on every addition, including the first item of a new order.
        tableLayoutManager.updateTableStatus(tableNumber, TableStatus.OCCUPIED)
    }

    /**
     * Sendet noch nicht gedruckte Küchen-/Bar-Positionen der Tischbestellung an die Drucker.
     * Markiert Items als gedruckt — kein Doppeldruck.
     */
    fun sendTableOrderToPrinters(
        tableNumber: Int,
        diningMode: DiningMode = DiningMode.DINE_IN
    ): List<PrintSlipJob> {
        // Without an order, nothing is printed and the list is empty.
        val order = _ordersState.value[tableNumber] ?: return emptyList()
        val table = tableLayoutManager.tables.value.find { it.number == tableNumber }
        // Tables missing from the layout get default floor and room names on the slip.
        val floorName = table?.floorName ?: "Erdgeschoss"
        val roomName = table?.roomName ?: "Hauptgastraum"
        // Kitchen and grill share the isPrintedKitchen flag. Items on any other station are not
        // sent by this method.
        val pending = order.activeItems.filter { item ->
            when (item.station) {
                Station.KITCHEN, Station.GRILL -> !item.isPrintedKitchen
                Station.BAR -> !item.isPrintedBar
                else -> false
            }
        }
        if (pending.isEmpty()) return emptyList()

        val jobs = printerRoutingManager.routeAndPrintOrder(
            order = order,
            items = pending,
            diningMode = diningMode,
            floorName = floorName,
            roomName = roomName
        )
        // With no jobs, nothing is marked, so the same items are pending again on the next call.
        if (jobs.isEmpty()) return jobs

        // Only items that appear in a returned job are marked. Pending items the router left out
        // stay unprinted.
        val printedIds = jobs.flatMap { it.items }.map { it.id }.toSet()
        val updatedItems = order.items.map { item ->
            if (item.id !in printedIds) return@map item
            when (item.station) {
                Station.KITCHEN, Station.GRILL -> item.copy(isPrintedKitchen = true)
                Station.BAR -> item.copy(isPrintedBar = true)
                else -> item
            }
        }
        saveOrder(order.copy(items = updatedItems))
        return jobs
    }

    /** Bespoke/custom entry for items not on the menu.  */
    fun addCustomItemToTableOrder(tableNumber: Int, name: String, price: Double, taxRate: TaxRate, seatNumber: Int = 1, seatLabel: String? = null) {
        // Custom items are never merged: each call appends a new line with quantity 1.
        val currentOrder = _ordersState.value[tableNumber] ?: run {
            val waiter = sessionManager.currentWaiter.value
            Order(tableNumber = tableNumber, waiterId = waiter.id, waiterName = waiter.name)
        }
        val table = tableLayoutManager.tables.value.find { it.number == tableNumber }
        val finalSeatLabel = seatLabel ?: table?.getSeatName(seatNumber) ?: "Gast $seatNumber"

        // The id is "custom-" plus the first six characters of a random UUID. It matches no menu
        // item, so topSellerIds ignores these lines.
        val customId = "custom-${UUID.randomUUID().toString().take(6)}"
        val updatedItems = currentOrder.items + OrderItem(
            menuItemId = customId,
            name = name,
            unitPrice = price,
            quantity = 1,
            taxRate = taxRate,
            seatNumber = seatNumber,
            seatLabel = finalSeatLabel
        )

        saveOrder(currentOrder.copy(items = updatedItems))
        tableLayoutManager.updateTableStatus(tableNumber, TableStatus.OCCUPIED)
    }

    /** Reassigns an item to another seat.  */
    fun reassignItemSeat(tableNumber: Int, itemId: String, newSeatNumber: Int, newSeatLabel: String) {
        // An unknown item id changes nothing, but the unchanged order is still saved and pushed.
        val currentOrder = _ordersState.value[tableNumber] ?: return
        val updatedItems = currentOrder.items.map { item ->
            if (item.id == itemId) {
                item.copy(seatNumber = newSeatNumber, seatLabel = newSeatLabel)
            } else {
                item
            }
        }
        saveOrder(currentOrder.copy(items = updatedItems))
    }

    /** Decrements item quantity by one or removes it altogether when at 1.  */
    fun removeOrDecrementItem(tableNumber: Int, itemId: String) {
        // Missing table or item ends the call without saving.
        val currentOrder = _ordersState.value[tableNumber] ?: return
        val targetItem = currentOrder.items.find { it.id == itemId } ?: return
        
        // Quantity 2 becomes 1. A line with quantity 1 is removed completely, whatever its flags.
        val updatedItems = if (targetItem.quantity > 1) {
            currentOrder.items.map { item ->
                if (item.id == itemId) {
                    item.copy(quantity = item.quantity - 1)
                } else {
                    item
                }
            }
        } else {
            currentOrder.items.filter { it.id != itemId }
        }
        
        saveOrder(currentOrder.copy(items = updatedItems))
    }

    /** Schreibt Transaktion + Bestell-Snapshot ins persistente Zahlungsjournal. */
    private fun persistJournal(transaction: PaymentTransaction, snapshot: Order?, checkoutItems: List<OrderItem>? = null) {
        // Encoding and then decoding puts into journalOrders the order exactly as the codec stores
        // it. checkoutItems go to the codec with the snapshot; the split payment methods pass
        // their paid lines here.
        val entity = PaymentJournalCodec.encode(transaction, snapshot, checkoutItems)
        PaymentJournalCodec.decodeOrder(entity)?.let { decoded ->
            _journalOrders.update { it + (transaction.id to decoded) }
        }
        try {
            // runBlocking holds the calling thread until the insert finishes. A failed insert is
            // only logged; the in-memory state and the server push still go ahead.
            kotlinx.coroutines.runBlocking(Dispatchers.IO) {
                database.paymentJournalDao().insert(entity)
            }
        } catch (e: Exception) {
            Log.e("DalvaRiaApp", "Zahlungsjournal konnte nicht gespeichert werden", e)
        }

        // Push payment record to the server
        serverDataSyncManager.pushPaymentTransaction(transaction, entity)
    }

    /**
     * Stored entries replace in-memory ones with the same id and are added after the remaining
     * in-memory entries.
     */
    private suspend fun loadJournal() {
        try {
            val stored = database.paymentJournalDao().getAll()
            val transactions = stored.map { PaymentJournalCodec.decodeTransaction(it) }
            val transactionIds = transactions.map { it.id }.toSet()
            
            _transactionHistory.update { history -> history
                .filterNot { it.id in transactionIds }
                .plus(transactions) }

            // Stored snapshots overwrite journal entries with the same transaction id; entries
            // without a decodable order are skipped.
            _journalOrders.update { journal -> journal + stored
                .mapNotNull { entity -> PaymentJournalCodec.decodeOrder(entity)?.let { entity.id to it } }
                .toMap() }
        } catch (e: Exception) {
            Log.e("DalvaRiaApp", "Zahlungsjournal konnte nicht geladen werden", e)
        }
    }

    /**
     * Umsatz-Erfassung für reine Direktverkäufe (kein Tisch). Erzeugt den
     * Transaktions-Eintrag und den Journal-Snapshot, hält aber `_ordersState`
     * UNVERÄNDERT (anders als `recordCompletedPayment`, das den Order nach
     * Settle aus dem Tisch-State entfernt).
     */
    fun recordDirectSale(order: Order, transaction: PaymentTransaction) {
        // Adds the payment to history and the journal but leaves table state and layout unchanged.
        _transactionHistory.update { listOf(transaction) + it }
        persistJournal(transaction, order)
    }

    /**
     * Tisch-Operation "Umsetzen" (Bestellung komplett auf einen anderen Tisch
     * ohne offene Positionen verschieben) bzw. "Zusammenlegen" (an eine offene
     * Bestellung eines belegten Tisches anhängen). Verschiebt die offene Bestellung
     * samt Status-/Gästezahl-Daten in `_ordersState` + `TableLayoutManager`,
     * protokolliert den Vorgang im Audit-Log und meldet die Änderung an den Server-Sync.
     */
    fun moveOrMergeTable(from: Int, to: Int): String {
        // Moving a table onto itself is rejected before any state is read.
        if (from == to) {
            return "Bitte einen anderen Tisch w\u00e4hlen."
        }
        // The source must be OPEN and have at least one item.
        val source = _ordersState.value[from]
            ?.takeIf { it.status == OrderStatus.OPEN && it.items.isNotEmpty() }
            ?: return "Tisch $from hat keine offene Bestellung."
        // A target order counts only if it is OPEN. A target with an order in any other status is
        // simply overwritten by the move.
        val target = _ordersState.value[to]?.takeIf { it.status == OrderStatus.OPEN }
        // Merging needs a target with items. Example: table 3 with 2 lines onto table 5 with 4
        // lines gives one order of 6 lines, keeping table 5's order data. An empty open target is
        // replaced by the moved source.
        val isMerge = target != null && target.items.isNotEmpty()
        val moved = if (isMerge) {
            target!!.copy(items = target.items + source.items)
        } else {
            source.copy(tableNumber = to)
        }
        // The source's guest count is read before the table is released, because releasing may
        // reset it.
        val fromTable = tableLayoutManager.tables.value.firstOrNull { it.number == from }
        // One map update removes the source and puts the moved order at the target, so no state in
        // between is published.
        synchronized(this) { setOrders(_ordersState.value - from + (to to moved)) }
        serverDataSyncManager.pushOrderUpdate(moved)
        val toTable = tableLayoutManager.tables.value.firstOrNull { it.number == to }
        // Guest counts add up: 2 guests from the source and 4 at the target give 6. Missing tables
        // count as 0.
        tableLayoutManager.updateTableStatus(
            to,
            TableStatus.OCCUPIED,
            (fromTable?.guestCount ?: 0) + (toTable?.guestCount ?: 0)
        )
        tableLayoutManager.releaseTable(from)
        // The position count is the source's active items, so merged target lines are not
        // included.
        bsiAuditLoggingService.recordSystemEvent(
            BsiAuditEventType.TRANSACTION_UPDATE,
            (if (isMerge) "Tische zusammengelegt: " else "Tischwechsel: ") +
                "Tisch $from -> Tisch $to (${source.activeItems.size} Positionen)",
            sessionManager.currentWaiter.value.name
        )
        return if (isMerge) {
            "Tisch $from mit Tisch $to zusammengelegt."
        } else {
            "Bestellung von Tisch $from an Tisch $to umgesetzt."
        }
    }

    /**
     * Meistverkaufte verkaufbare Artikel (IDs, absteigend nach Stückzahl) über
     * Journal (letzte 30 Tage) + live.
     */
    fun topSellerIds(limit: Int = 8): List<String> {
        // 30 Tage in Millisekunden
        val since = System.currentTimeMillis() - 2_592_000_000L
        val counts = HashMap<String, Int>()
        // Journal snapshots count by the order's createdAt, not the payment time. 2,592,000,000 ms
        // is 30 days.
        for (order in _journalOrders.value.values) {
            if (order.createdAt >= since) {
                for (item in order.activeItems) {
                    counts[item.menuItemId] = (counts[item.menuItemId] ?: 0) + item.quantity
                }
            }
        }
        // Open table orders are counted in full, with no date limit.
        for (order in _ordersState.value.values) {
            for (item in order.activeItems) {
                counts[item.menuItemId] = (counts[item.menuItemId] ?: 0) + item.quantity
            }
        }
        // Only in-stock inventory items qualify, so custom and split lines, whose ids match no
        // menu item, drop out.
        val sellableIds = inventoryManager.items.value.filter { it.inStock }.map { it.id }.toSet()
        return counts.filter { it.key in sellableIds }
            .entries
            .sortedWith(SellerCountDescendingComparator())
            .take(limit)
            .map { it.key }
    }

    /**
     * Speichert nach einer Zahlung die Transaktion und einen Journal-Snapshot der
     * Bestellung, entfernt sie aus dem aktiven Tischbereich und gibt den Tisch frei.
     */
    fun recordCompletedPayment(order: Order, transaction: PaymentTransaction) {
        // History first, then the journal, then removal from the table map and release. The order
        // is removed by its tableNumber.
        _transactionHistory.update { listOf(transaction) + it }
        persistJournal(transaction, order)
        synchronized(this) { setOrders(_ordersState.value - order.tableNumber) }
        tableLayoutManager.releaseTable(order.tableNumber)
    }

    /**
     * Bezahlt EINEN Splitt-Anteil, der als Geldbetrag (nicht positions-genau) vom
     * Gesamtbetrag abgespalten wird.
     *
     * Im Unterschied zu [settlePartialSplitPayment] (spaltet konkrete Positionen
     * ab) wird der volle Tisch-Order weitergeführt — `isFinalPart=true` (der letzte
     * Anteil) entfernt ihn dann wie [recordCompletedPayment]; sonst bleibt der Tisch
     * offen. Erzeugt einen Journal-Snapshot je Anteil, dessen Positionen nach
     * MwSt.-Satz verteilt sind.
     */
    fun settleAmountSplitPart(order: Order, transaction: PaymentTransaction, isFinalPart: Boolean) {
        // Betrag des Anteils nach MwSt.-Sätzen aufteilen (wie bei einem normalen Beleg).
        val built = FiscalReceiptBuilder.build(order, transaction.amount, 0.0, transaction.method)
        // The share is spread over VAT rates the way a receipt would be, with tip 0. Rates with
        // zero amount are dropped. NORMAL maps to 19%, REDUCED_1 to 7%, and anything else to zero.
        // For example, 2380 cents at NORMAL becomes one line "split-REGULAR_19" priced 23.80.
        val portionItems = built.amountsPerVatRate.filter { !it.amount.isZero }.map { l ->
            val tax = when (l.vatRate) {
                FiskalyVatRate.NORMAL -> TaxRate.REGULAR_19
                FiskalyVatRate.REDUCED_1 -> TaxRate.REDUCED_7
                else -> TaxRate.ZERO
            }
            OrderItem(
                menuItemId = "split-${tax.name}",
                name = "Anteil Tisch ${order.tableNumber} (${tax.label})",
                unitPrice = l.amount.value / 100.0,
                quantity = 1,
                taxRate = tax
            )
        }
        _transactionHistory.update { listOf(transaction) + it }
        persistJournal(transaction, order, portionItems)
        // Earlier parts leave the table and its full order open; only the final part removes and
        // frees it.
        if (isFinalPart) {
            synchronized(this) { setOrders(_ordersState.value - order.tableNumber) }
            tableLayoutManager.releaseTable(order.tableNumber)
        }
    }

    /**
     * Bezahlt NUR die in [paidItems] enthaltenen Positionen (Split-Zahlung):
     * Journal-Snapshot mit genau diesen Positionen, übrige Positionen bleiben
     * am Tisch; der Tisch wird erst frei, wenn keine unbezahlten Artikel mehr
     * übrig sind.
     */
    fun settlePartialSplitPayment(
        tableNumber: Int,
        transaction: PaymentTransaction,
        paidItems: List<OrderItem>
    ) {
        _transactionHistory.update { listOf(transaction) + it }
        // The snapshot is the table's current order, which may be null, together with exactly the
        // paid lines.
        persistJournal(transaction, _ordersState.value[tableNumber], paidItems)

        val order = _ordersState.value[tableNumber] ?: return
        val paidIds = paidItems.map { it.id }.toSet()
        val remainingItems = order.items.filter { it.id !in paidIds }
        // Storno lines alone don't keep the table open. If only storno lines remain, the table is
        // removed and freed, and those lines go with it.
        val hasUnpaidItems = remainingItems.any { !it.isStorno }

        if (hasUnpaidItems) {
            saveOrder(order.copy(items = remainingItems))
        } else {
            synchronized(this) { setOrders(_ordersState.value - tableNumber) }
            tableLayoutManager.releaseTable(tableNumber)
        }
    }

    /**
     * Answers the remote support channel: a diagnostics snapshot and a fixed set of named
     * commands.
     */
    private inner class SupportActionsImpl : SupportActions {
        /**
         * Each optional section is in its own runCatching, so a failing system service drops only
         * that section.
         */
        override fun diagnostics(): JSONObject {
            val app = this@DalvaRiaApp
            val j = JSONObject()
                .put("app_version", "1.11.0")
                .put("app_code", 15)
                .put("android", Build.VERSION.RELEASE)
                .put("model", DeviceIdentity.model())
                .put("uptime_min", ((System.currentTimeMillis() - startedAt) / 60000L).toInt())
                .put("license_state", licenseManager.info.value.state.label)
                .put("device_time", System.currentTimeMillis())
            runCatching {
                val bm = app.getSystemService(BATTERY_SERVICE) as BatteryManager
                j.put("battery", bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY))
                j.put("charging", bm.isCharging)
            }
            runCatching {
                // Free space in MiB, truncated: 5,368,709,120 bytes gives 5120.
                j.put("storage_free_mb", (app.filesDir.usableSpace / (1024 * 1024)).toInt())
            }
            runCatching {
                val am = app.getSystemService(ACTIVITY_SERVICE) as ActivityManager
                val mi = ActivityManager.MemoryInfo()
                am.getMemoryInfo(mi)
                j.put("ram_free_mb", (mi.availMem / (1024 * 1024)).toInt())
            }
            runCatching {
                val cm = app.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                // No active network gives null capabilities and "keine Verbindung". Ethernet is
                // checked before Wi-Fi and cellular, so a device with several transports reports
                // LAN first.
                val caps = cm.getNetworkCapabilities(cm.activeNetwork)
                j.put(
                    "network", when {
                        caps == null -> "keine Verbindung"
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "LAN"
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WLAN"
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Mobilfunk"
                        else -> "andere"
                    }
                )
            }
            // Backup age in whole hours; the field is left out when no automatic backup has run.
            backupManager.lastAutoBackupAt()?.let {
                j.put("backup_age_h", ((System.currentTimeMillis() - it) / 3_600_000L).toInt())
            }
            runCatching {
                val s = app.cloudTseManager.getTseStatus()
                // The last TSE error is scrubbed and capped at 120 characters before it leaves the
                // device.
                j.put("tse", JSONObject()
                    .put("initialized", s.isInitialized)
                    .put("cloud", s.isCloudConnected)
                    .put("pending", s.pendingOfflineCount)
                    .put("error", SupportScrubber.scrub(s.lastError, 120)))
            }
            runCatching {
                val sync = app.serverDataSyncManager
                j.put("sync", JSONObject()
                    .put("enabled", sync.isEnabled())
                    .put("status", sync.syncStatus.value.label)
                    .put("pending", sync.pendingChanges.value))
            }
            runCatching {
                val arr = JSONArray()
                // At most 12 printers. Names and status texts are scrubbed and capped at 40 and 80
                // characters.
                app.printerRoutingManager.printers.value.take(12).forEach { p ->
                    arr.put(
                        JSONObject().put("name", SupportScrubber.scrub(p.name, 40))
                            .put("station", p.station.name)
                            .put("online", p.isOnline)
                            .put("type", p.connectionType.name)
                            .put("status", SupportScrubber.scrub(p.statusDetails, 80))
                    )
                }
                j.put("printers", arr)
            }
            j.put("errors", org.json.JSONArray(SupportLog.recentErrors()))
            return j
        }

        /**
         * Each command returns (success, message) for the support side. Any name not listed here
         * is refused.
         */
        override suspend fun run(command: String): Pair<Boolean, String> = when (command) {

            // ── Lizenz ────────────────────────────────────────────────
            "lizenz_pruefen" -> {
                // A network license check. On failure the exception message is returned, or
                // "Fehler".
                val result = licenseManager.check()
                when {
                    result.isSuccess -> {
                        val license = result.getOrThrow()
                        true to "Lizenz: ${license.state.label}"
                    }
                    else -> false to (result.exceptionOrNull()?.message ?: "Fehler")
                }
            }

            // ── Drucker ───────────────────────────────────────────────
            "testdruck" -> {
                // Prefers the receipt printer and otherwise uses the first configured printer.
                val main = printerRoutingManager.receiptPrinter()
                val target = main ?: printerRoutingManager.printers.value.firstOrNull()
                if (target == null) false to "Kein Drucker eingerichtet."
                else {
                    printerRoutingManager.testPrint(target.id)
                    true to "Testdruck an ${target.name} gesendet."
                }
            }
            "drucker_pruefen" -> {
                // Starts the checks, waits 4 s and then reads statuses. The success flag is true
                // only if at least one printer exists and all are online.
                printerRoutingManager.checkAllPrinters()
                kotlinx.coroutines.delay(4000)
                val list = printerRoutingManager.printers.value
                val ok = list.isNotEmpty() && list.all { it.isOnline }
                true.let { ok } to list.joinToString("\n") { "${it.name}: ${it.statusDetails}" }
                    .ifBlank { "Keine Drucker eingerichtet." }
            }

            // ── System ────────────────────────────────────────────────
            "protokoll" -> true to SupportLog.dump()
            "diagnose" -> true to "Diagnose wird mit der nächsten Meldung übertragen."
            "sync_starten" -> {
                if (!serverDataSyncManager.isEnabled())
                    false to "Datenabgleich ist an dieser Kasse nicht eingerichtet."
                else {
                    // Runs a full sync only where sync is set up; the sync status label explains a
                    // failure.
                    val ok = serverDataSyncManager.triggerFullSync()
                    ok to (if (ok) "Abgleich erfolgreich."
                           else "Abgleich fehlgeschlagen: ${serverDataSyncManager.syncStatus.value.label}")
                }
            }
            "cache_leeren" -> {
                val cacheDir = cacheDir
                var freed = 0L
                // Sizes are added up before deletion. The cache directory itself is kept. The
                // result is shown in whole KB, so 1,500 bytes reads as 1 KB.
                cacheDir.walkBottomUp().filter { it.isFile }.forEach { freed += it.length() }
                cacheDir.listFiles()?.forEach { it.deleteRecursively() }
                true to "Zwischenspeicher geleert (${freed / 1024} KB). Kassendaten sind unverändert."
            }
            "tse_verbinden" -> {
                if (!cloudTseManager.hasStoredConfiguration())
                    false to "TSE ist an dieser Kasse nicht eingerichtet."
                else {
                    // Reconnects from stored configuration, then re-signs queued offline
                    // transactions; a failure there counts as 0. Success is reported as the cloud
                    // connection state afterwards.
                    runCatching { cloudTseManager.initializeTse(TseType.CLOUD_TSE, null, null, null, null, null) }
                    val synced = runCatching { cloudTseManager.syncOfflineTransactions() }.getOrDefault(0)
                    val status = cloudTseManager.getTseStatus()
                    status.isCloudConnected to
                        ("TSE verbunden: ${if (status.isCloudConnected) "ja" else "nein"}, " +
                            "nachsigniert: $synced, offen: ${status.pendingOfflineCount}" +
                            (status.lastError?.let { ", Fehler: $it" } ?: ""))
                }
            }

            else -> false to "Befehl nicht erlaubt."
        }
    }
}
