package com.dalvaria.pos

import android.app.Application
import com.dalvaria.pos.auth.AccountAuthManager
import com.dalvaria.pos.auth.SessionManager
import com.dalvaria.pos.backup.BackupManager
import com.dalvaria.pos.compliance.BsiTr03153CloudTseManager
import com.dalvaria.pos.compliance.DsfinvkExporter
import com.dalvaria.pos.compliance.ElsterRegistrationManager
import com.dalvaria.pos.compliance.MerchantProfile
import com.dalvaria.pos.compliance.TaxSettingsManager
import com.dalvaria.pos.compliance.TseSecurityService
import com.dalvaria.pos.compliance.VerfahrensdokumentationManager
import com.dalvaria.pos.compliance.audit.BsiSecureAuditLoggingService
import com.dalvaria.pos.compliance.fiskaly.FiskalyDsfinvkClient
import com.dalvaria.pos.compliance.fiskaly.FiskalyEInvoiceClient
import com.dalvaria.pos.compliance.fiskaly.FiskalyEReceiptClient
import com.dalvaria.pos.compliance.smaers.SmaersSecurityApplication
import com.dalvaria.pos.data.local.AppDatabase
import com.dalvaria.pos.data.local.OpenOrderStore
import com.dalvaria.pos.data.local.entities.PaymentJournalEntity
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.domain.DefaultPrinterTransport
import com.dalvaria.pos.domain.InventoryManager
import com.dalvaria.pos.domain.PrinterRoutingManager
import com.dalvaria.pos.domain.ServerDataSyncManager
import com.dalvaria.pos.domain.SplitPaymentEngine
import com.dalvaria.pos.domain.TableLayoutManager
import com.dalvaria.pos.domain.TableQrSelfOrderManager
import com.dalvaria.pos.hardware.sunmi.SunmiDevice
import com.dalvaria.pos.hardware.sunmi.SunmiInnerPrinter
import com.dalvaria.pos.payment.CardTerminalHandler
import com.dalvaria.pos.payment.PaymentProcessor
import com.dalvaria.pos.payment.taptopay.StripeTapToPayService
import com.dalvaria.pos.payment.taptopay.TapToPayBackendClient
import com.dalvaria.pos.security.AndroidKeystoreSecretStore
import com.dalvaria.pos.security.InMemorySecretStore
import com.dalvaria.pos.security.SecretStore
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Application-Container. Hält die Singletons (DB, Sunmi-Drucker,
 * Secret-Store, Warenwirtschaft, Drucker-Routing, Cloud-TSE, DSFinV-K).
 */
class DalvaRiaApp : Application() {

    /**
     * SupervisorJob keeps one failed launch in this scope from cancelling the other loops started
     * below.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val _clubMode = MutableStateFlow(false)

    lateinit var database: AppDatabase
        private set
    var sunmiPrinter: SunmiInnerPrinter? = null
        private set
    lateinit var secretStore: SecretStore
        private set
    lateinit var deviceId: String
        private set
    lateinit var bsiAuditLoggingService: BsiSecureAuditLoggingService
        private set
    lateinit var inventoryManager: InventoryManager
        private set
    lateinit var printerRoutingManager: PrinterRoutingManager
        private set
    lateinit var cloudTseManager: BsiTr03153CloudTseManager
        private set
    lateinit var dsfinvkExporter: DsfinvkExporter
        private set

    /** SMAERS-Sicherheitsanwendung (BSI TR-03153) für die Cloud-TSE. */
    lateinit var smaersSecurityApp: SmaersSecurityApplication
        private set
    lateinit var tseSecurityService: TseSecurityService
        private set
    lateinit var sessionManager: SessionManager
        private set
    lateinit var tableLayoutManager: TableLayoutManager
        private set
    lateinit var splitPaymentEngine: SplitPaymentEngine
        private set
    lateinit var serverDataSyncManager: ServerDataSyncManager
        private set
    /** Offene Bestellungen überleben App-Neustarts. */
    lateinit var openOrderStore: OpenOrderStore
        private set
    /** Datenschutz-Cockpit — täglicher Voll-Backup-Snapshot. */
    lateinit var backupManager: BackupManager
        private set
    /** Fiskaly E-Rechnung. */
    lateinit var fiskalyEInvoiceClient: FiskalyEInvoiceClient
        private set
    /** Fiskaly E-Receipt. */
    lateinit var fiskalyEReceiptClient: FiskalyEReceiptClient
        private set
    /** Fiskaly DSFinV-K. */
    lateinit var fiskalyDsfinvkClient: FiskalyDsfinvkClient
        private set
    lateinit var paymentProcessor: PaymentProcessor
        private set

    /** Stripe Tap to Pay. */
    lateinit var tapToPayService: StripeTapToPayService
        private set

    /** Lizenzprüfung: Geräte-Bindung, Trial, Freischaltung. */
    lateinit var licenseManager: com.dalvaria.pos.license.LicenseManager
        private set

    /** Fernwartung / Diagnose-Kopplung. */
    lateinit var remoteSupport: com.dalvaria.pos.support.RemoteSupportManager
        private set

    lateinit var tableQrSelfOrderManager: TableQrSelfOrderManager
        private set
    lateinit var taxSettingsManager: TaxSettingsManager
        private set
    lateinit var elsterRegistrationManager: ElsterRegistrationManager
        private set
    lateinit var verfahrensdokumentationManager: VerfahrensdokumentationManager
        private set
    lateinit var accountAuthManager: AccountAuthManager
        private set

    override fun onCreate() {
        super.onCreate()

        // Im Tap-to-Pay-Prozess von Stripe nichts weiter initialisieren.
        if (com.stripe.stripeterminal.taptopay.TapToPay.isInTapToPayProcess()) {
            // In the Stripe Tap to Pay process onCreate stops here, so instance and every lateinit
            // property stay unset there, and reading them throws
            // UninitializedPropertyAccessException.
            return
        }

        // Stripe Terminal registrieren.
        com.stripe.stripeterminal.TerminalApplicationDelegate.onCreate(this)

        // instance is published before the rest of onCreate runs, so during startup it can expose
        // properties that are not assigned yet.
        instance = this

        // Under Robolectric the in-memory store is used, so nothing written to it, including
        // device.id, survives the process.
        secretStore = if (android.os.Build.FINGERPRINT == "robolectric") InMemorySecretStore() else AndroidKeystoreSecretStore(this)

        database = AppDatabase.getDatabase(this, prepareDatabaseKey())
        // The id is generated once and persisted, and later starts reuse it. This value is the one
        // passed to sync, open orders and backup.
        deviceId = secretStore.get("device.id")
            ?: UUID.randomUUID().toString().also { secretStore.put("device.id", it) }
        // Club mode is on only for the exact value "club". A missing key means off.
        _clubMode.value = secretStore.get("betrieb.modus") == "club"

        inventoryManager = InventoryManager(secretStore)

        // The lambda hands over the database reference when it is called, not a copy taken at
        // construction.
        bsiAuditLoggingService = BsiSecureAuditLoggingService { database }

        // Drucker-Routing über DefaultPrinterTransport.
        printerRoutingManager = PrinterRoutingManager(
            secretStore = secretStore,
            defaultTransport = DefaultPrinterTransport(
                printerConnectorProvider = {
                    if (SunmiDevice.isSunmi()) sunmiPrinter?.let { InnerSunmiPrinterConnector(it) } else null
                },
            ),
            settingReader = { key -> secretStore.get(key) ?: "" },
        ).also { router ->
            router.setAuditLoggingService(bsiAuditLoggingService)
            // Netzwerkdrucker beim Start einmalig scannen.
            appScope.launch {
                // Network printer discovery waits 4000 ms after start. A failure is swallowed, and
                // the scan is not repeated here.
                kotlinx.coroutines.delay(4000)
                runCatching { router.discoverNetworkPrinters() }
            }
        }

        // SMAERS und Cloud-TSE (BSI TR-03153).
        smaersSecurityApp = SmaersSecurityApplication()
        // taxRoundingRequiredProvider reads MerchantProfile lazily, so MerchantProfile.load below
        // is in place before the provider is first called.
        cloudTseManager = BsiTr03153CloudTseManager(
            taxRoundingRequiredProvider = { MerchantProfile.taxRoundingRequired() },
            dataCryptography = smaersSecurityApp,
            secretStore = secretStore,
        ).also { mgr ->
            mgr.setAuditLoggingService(bsiAuditLoggingService)
        }

        MerchantProfile.load(secretStore)
        // This needs cloudTseManager to be constructed already, because the register serial is
        // taken from it.
        MerchantProfile.setCashRegisterSerial(cloudTseManager.clientSerialNumber())
        // This is the same object as cloudTseManager, so paymentProcessor and
        // elsterRegistrationManager work on that one TSE instance.
        tseSecurityService = cloudTseManager
        dsfinvkExporter = DsfinvkExporter()
        sessionManager = SessionManager(secretStore)
        tableLayoutManager = TableLayoutManager(database)
        splitPaymentEngine = SplitPaymentEngine()
        cardTerminalHandler = CardTerminalHandler(secretStore)
        serverDataSyncManager = ServerDataSyncManager(
            secretStore = secretStore,
            dataReader = { database.orderDao().getAllOrders() },
            dataWriter = { database.orderDao() },
            clientId = deviceId,
            orderReceiver = { tableNumber: Int, order: Order -> openOrderStore.save(tableNumber, order) },
            // Zahlungsjournal-Einträge anderer Geräte übernehmen.
            paymentUpsertApplier = { entity: PaymentJournalEntity -> applyRemoteJournal(entity) },
        )

        // openOrderStore is assigned only here, after serverDataSyncManager. The orderReceiver
        // lambda above reads it when it is called, so it must not be invoked before this point.
        openOrderStore = OpenOrderStore(
            dao = database.openOrderDao(),
            deviceId = deviceId,
            paymentIndicator = { database.orderDao().hasPaymentAny() },
        )

        // Stripe Tap to Pay über das Lizenz-Backend.
        tapToPayService = StripeTapToPayService(
            context = this,
            backend = TapToPayBackendClient(
                backendUrl = { BuildConfig.BACKEND_BASE_URL },
                merchantKey = { BuildConfig.MERCHANT_KEY },
                deviceId = com.dalvaria.pos.license.DeviceIdentity.deviceId(this),
            ),
            secretStore = secretStore,
        )

        // tseSecurityService, cardTerminalHandler and tapToPayService must all be assigned before
        // this constructor runs.
        paymentProcessor = PaymentProcessor(tseSecurityService, cardTerminalHandler, tapToPayService)

        // Täglicher Voll-Backup-Snapshot (Datenschutz-Cockpit).
        backupManager = BackupManager({ database }, secretStore, deviceId, versionName = "1.11.0")

        // Fiskaly E-Receipt und DSFinV-K teilen sich denselben Provider.
        val fiskalyBackendUrl = { secretStore.get("fiskaly.backend.url") ?: BuildConfig.BACKEND_BASE_URL }
        // Both clients share one lambda, so a changed "fiskaly.backend.url" takes effect on the
        // next call. If the key is absent, the build's backend URL is used.
        fiskalyEReceiptClient = run { com.dalvaria.pos.compliance.fiskaly.FiskalyEReceiptClient(
            backendUrl = fiskalyBackendUrl,
        ) }
        fiskalyDsfinvkClient = run { com.dalvaria.pos.compliance.fiskaly.FiskalyDsfinvkClient(
            backendUrl = fiskalyBackendUrl,
        ) }
        // E-Rechnung: Live-Umgebung, außer "fiskaly.einvoice.live" steht auf "false".
        fiskalyEInvoiceClient = FiskalyEInvoiceClient(
            apiKey = { secretStore.get("fiskaly.einvoice.api.key") },
            apiSecret = { secretStore.get("fiskaly.einvoice.api.secret") },
            baseUrl = if (secretStore.get("fiskaly.einvoice.live") != "false") "https://live.api.fiskaly.com"
            else "https://test.api.fiskaly.com",
        )
        if (SunmiDevice.isSunmi()) {
            // The printer stays assigned even if bind() throws, because that failure is swallowed.
            sunmiPrinter = SunmiInnerPrinter(this).also { sp ->
                sp.setOnConnected { }
                runCatching { sp.bind() }
            }
        }

        // QR payloads are stored in the secret store under "<QR_PREFIX>.<tableId>". The reader and
        // writer must keep that key format identical.
        tableQrSelfOrderManager = TableQrSelfOrderManager(
            tableLayoutManager = tableLayoutManager,
            reader = { tableId ->
                OrderQrCodec.decode(secretStore.get("${OrderQrCodec.QR_PREFIX}.${tableId}"))
            },
            stateReader = { tableId ->
                OrderQrCodec.decodeState(secretStore.get(OrderQrCodec.stateKey(tableId)))
            },
            writer = { tableId, payload ->
                secretStore.put("${OrderQrCodec.QR_PREFIX}.${tableId}",
                    OrderQrCodec.encode(payload))
            },
        )

        // Steuer-Einstellungen, ELSTER-Meldung, Verfahrensdokumentation.
        taxSettingsManager = TaxSettingsManager()
        elsterRegistrationManager = ElsterRegistrationManager(tseSecurityService)
        verfahrensdokumentationManager = VerfahrensdokumentationManager()

        // Nutzerauthentisierung.
        accountAuthManager = AccountAuthManager(secretStore = secretStore, trialCapable = true)

        // Lizenz: Geräte-Bindung, Trial, Freischalt-Quittung (ECDSA-Schlüssel).
        licenseManager = com.dalvaria.pos.license.LicenseManager(
            secretStore = secretStore,
            deviceId = com.dalvaria.pos.license.DeviceIdentity.deviceId(this),
            deviceModel = com.dalvaria.pos.license.DeviceIdentity.model(),
            versionName = "1.11.0",
            trialMonths = 15,
            receiptPublicKeyX509 = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE1q6TbvXAmdaZW4T9EIpUpVor+Go2SYQuPgYaNAaRpb26Dp9jIAlsHQfHZRaQ1JT6qQsYULy/1p2sdA6tCtdPlQ==",
            backendBaseUrl = "https://lizenz.kassen-anbieter.example",
            transport = com.dalvaria.pos.license.OkHttpLicenseTransport(),
        )

        // Periodische Lizenzprüfung alle 6 h (wenn fällig), danach Tap-to-Pay-Status und TSE-Auto-Setup
        // nachziehen. runCatching isoliert Fehler der Netzaufrufe.
        appScope.launch {
            // The first pass runs immediately, and later passes follow the delay at the end. A
            // failed check() is swallowed, but refreshState() is not wrapped in runCatching, so an
            // exception from it ends this loop without affecting the other coroutines.
            while (true) {
                if (licenseManager.isCheckDue()) runCatching { licenseManager.check() }
                licenseManager.refreshState()
                if (tapToPayOffered && licenseManager.refreshState().state.canWork) {
                    runCatching { tapToPayService.refreshStatus() }
                }
                if (licenseManager.refreshState().state.canWork && !cloudTseManager.hasStoredConfiguration()) {
                    runCatching { autoSetupTse() }
                }
                // 6 × 60 × 60 × 1000 = 21,600,000 ms, which is six hours.
                delay(6 * 60 * 60 * 1000L)
            }
        }

        // Lizenz-Info beobachten.
        appScope.launch {
            // Collection of license info starts 3000 ms after launch.
            delay(3000)
            licenseManager.info.collect { info ->
                runCatching { com.dalvaria.pos.diagnostics.DiagnosticsManager.recordLicenseSnapshot(secretStore, info) }
            }
        }

        // Crash-Diagnose: Standard-Handler umwickeln und an ihn weiterreichen.
        val defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The crash is recorded before the previous handler runs, so it is saved before the
        // process terminates. If there was no previous handler, nothing further happens.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            com.dalvaria.pos.diagnostics.DiagnosticsManager.recordLastCrash(secretStore, throwable)
            defaultCrashHandler?.uncaughtException(thread, throwable)
        }

        // Remote-Support (Diagnose-Kopplung).
        remoteSupport = com.dalvaria.pos.support.RemoteSupportManager(
            secretStore = secretStore,
            deviceId = com.dalvaria.pos.license.DeviceIdentity.deviceId(this),
            backendUrlProvider = { BuildConfig.BACKEND_BASE_URL },
            licenseKeyProvider = { secretStore.get("license.key") },
            transport = com.dalvaria.pos.license.OkHttpLicenseTransport(),
            actions = SupportActionsImpl(),
        )
        // Poll-Loop starten, außer unter Robolectric.
        if (android.os.Build.FINGERPRINT != "robolectric") {
            // The poll loop is skipped under Robolectric.
            appScope.launch { remoteSupport.runLoop() }
        }

        // Offene Bestellungen wiederherstellen.
        restoreOpenOrders()

        // Tägliches Auto-Backup.
        appScope.launch { runDailyAutoBackup() }

        // Zahlungsjournal laden.
        appScope.launch { loadJournal() }

        // Liegt bereits eine Cloud-TSE-Konfiguration vor, diese initialisieren; danach die Retry-Schleife.
        appScope.launch {
            // Initialization is tried only when a configuration is stored, and a failure there is
            // swallowed. runRetryLoop() runs in either case.
            if (cloudTseManager.hasStoredConfiguration()) {
                runCatching { cloudTseManager.initializeTse(com.dalvaria.pos.compliance.TseType.CLOUD_TSE, null, null, null, null, null) }
            }
            cloudTseManager.runRetryLoop()
        }
    }

    companion object {
        /**
         * This is set in onCreate, except in the Tap to Pay process.
         */
        lateinit var instance: DalvaRiaApp
            private set
    }
}
