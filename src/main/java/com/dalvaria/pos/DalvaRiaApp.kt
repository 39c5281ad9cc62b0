package com.dalvaria.pos

import android.app.Application
import android.nfc.NfcAdapter
import android.os.Build
import com.dalvaria.pos.auth.AccountAuthManager
import com.dalvaria.pos.auth.SessionManager
import com.dalvaria.pos.backup.BackupManager
import com.dalvaria.pos.compliance.BsiTr03153CloudTseManager
import com.dalvaria.pos.compliance.DsfinvkExporter
import com.dalvaria.pos.compliance.ElsterRegistrationManager
import com.dalvaria.pos.compliance.TaxSettingsManager
import com.dalvaria.pos.compliance.TseSecurityService
import com.dalvaria.pos.compliance.VerfahrensdokumentationManager
import com.dalvaria.pos.compliance.audit.BsiSecureAuditLoggingService
import com.dalvaria.pos.compliance.fiskaly.EReceiptResult
import com.dalvaria.pos.compliance.fiskaly.FiskalyDsfinvkClient
import com.dalvaria.pos.compliance.fiskaly.FiskalyEInvoiceClient
import com.dalvaria.pos.compliance.fiskaly.FiskalyEReceiptClient
import com.dalvaria.pos.compliance.smaers.SmaersSecurityApplication
import com.dalvaria.pos.data.local.AppDatabase
import com.dalvaria.pos.data.local.OpenOrderStore
import com.dalvaria.pos.data.model.MenuCategory
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.domain.InventoryManager
import com.dalvaria.pos.domain.PrinterRoutingManager
import com.dalvaria.pos.domain.ServerDataSyncManager
import com.dalvaria.pos.domain.SplitPaymentEngine
import com.dalvaria.pos.domain.TableLayoutManager
import com.dalvaria.pos.domain.TableQrSelfOrderManager
import com.dalvaria.pos.hardware.sunmi.SunmiDevice
import com.dalvaria.pos.hardware.sunmi.SunmiInnerPrinter
import com.dalvaria.pos.license.LicenseManager
import com.dalvaria.pos.payment.CardTerminalHandler
import com.dalvaria.pos.payment.PaymentProcessor
import com.dalvaria.pos.payment.taptopay.StripeTapToPayService
import com.dalvaria.pos.security.SecretStore
import com.dalvaria.pos.support.RemoteSupportManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Process-wide holder for shared services and state. Every lateinit field must be assigned before
 * its first read, or the read throws UninitializedPropertyAccessException.
 */
class DalvaRiaApp : Application() {

    /**
     * Captured in the constructor, before onCreate runs. It is wall-clock time, so a change to the
     * device clock shifts it.
     */
    private val startedAt = System.currentTimeMillis()

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings or the scope.
     * Nothing here cancels the scope, so it lasts as long as the process.
     */
    val appScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Volatile makes a write from one thread visible to reads on other threads.
     */
    @Volatile
    private var autoTseMessage: String? = null

    companion object {
        /**
         * Only this class can assign it, and reading it before assignment throws.
         */
        lateinit var instance: DalvaRiaApp
            private set

        private const val K_AUTO_PRINT = "club.beleg_auto_druck"
        private const val K_BUSINESS_MODE = "betrieb.modus"
        private const val K_CLOSING_NO = "fiskaly.dsfinvk.closing_no"
        private const val K_DEVICE_ID = "device.id"
        /**
         * These keys are public so other classes use the same key strings.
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
        // The checks short-circuit left to right, so the NFC adapter is only queried on non-Sunmi
        // devices at API 33 or higher. getDefaultAdapter returns null when the device has no NFC.
        // Being lazy, the result is computed once and kept for the life of the process.
        !SunmiDevice.isSunmi() && Build.VERSION.SDK_INT >= 33 &&
            NfcAdapter.getDefaultAdapter(this) != null
    }

    // ── Fiskaly State Flows ────────────────────────────────────────────────────

    /** Aktuelle E-Receipt-Ergebnisse */
    private val _eReceipts = MutableStateFlow<Map<String, EReceiptResult>>(emptyMap())
    val eReceipts: StateFlow<Map<String, EReceiptResult>> = _eReceipts.asStateFlow()

    // ── Reactive Order State ──────────────────────────────────────────────────

    /** Currently open orders — any UI component collecting this flow auto-updates. */
    private val _ordersState = MutableStateFlow<Map<Int, Order>>(emptyMap())
    /**
     * Callers get a read-only view, so only this class can emit new maps.
     */
    val ordersState: StateFlow<Map<Int, Order>> = _ordersState.asStateFlow()

    private val _transactionHistory = MutableStateFlow<List<PaymentTransaction>>(emptyList())
    val transactionHistory: StateFlow<List<PaymentTransaction>> = _transactionHistory.asStateFlow()

    // ── Managers & Services ────────────────────────────────────────────────────

    private val autoTse: AutoTseSetup by lazy { autoTseSetup(this) }

    private val _clubMode = MutableStateFlow(false)
    val clubMode: StateFlow<Boolean> = _clubMode.asStateFlow()

    private val _journalOrders = MutableStateFlow<Map<String, Order>>(emptyMap())
    val journalOrders: StateFlow<Map<String, Order>> = _journalOrders.asStateFlow()

    lateinit var database: AppDatabase
        private set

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
    /**
     * Unlike its neighbours, this field has a public setter and can be reassigned from outside the
     * class.
     */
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

    lateinit var licenseManager: LicenseManager
        private set

    /** Fernwartung. */
    lateinit var remoteSupport: RemoteSupportManager
        private set
    lateinit var serverDataSyncManager: ServerDataSyncManager
        private set

    lateinit var smaersSecurityApp: SmaersSecurityApplication
        private set

    lateinit var deviceId: String
        private set

    lateinit var openOrderStore: OpenOrderStore
        private set
    lateinit var backupManager: BackupManager
        private set

    lateinit var tapToPayService: StripeTapToPayService
        private set

    /** Sunmi inner printer — null if not running on Sunmi hardware */
    var sunmiPrinter: SunmiInnerPrinter? = null
        private set

    // ── Fiskaly REST-Clients ───────────────────────────────────────────────────

    lateinit var fiskalyEReceiptClient: FiskalyEReceiptClient
        private set

    lateinit var fiskalyDsfinvkClient: FiskalyDsfinvkClient
        private set

    lateinit var fiskalyEInvoiceClient: FiskalyEInvoiceClient
        private set

    lateinit var bsiAuditLoggingService: BsiSecureAuditLoggingService
        private set

    lateinit var secretStore: SecretStore
        private set

    // ── Convenience Accessors — menu lives in InventoryManager ───────────────

    val menuCategories: List<MenuCategory> get() = inventoryManager.categories.value
    val menuItems: List<MenuItem> get() = inventoryManager.items.value
}
