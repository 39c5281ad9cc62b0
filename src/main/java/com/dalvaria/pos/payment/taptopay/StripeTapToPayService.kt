package com.dalvaria.pos.payment.taptopay

import android.content.Context
import android.nfc.NfcAdapter
import android.os.Build
import android.provider.Settings
import com.dalvaria.pos.hardware.sunmi.SunmiDevice
import com.dalvaria.pos.payment.CardPaymentStatus
import com.dalvaria.pos.security.SecretStore
import com.stripe.stripeterminal.Terminal
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback
import com.stripe.stripeterminal.external.callable.ReaderCallback
import com.stripe.stripeterminal.external.callable.TapToPayReaderListener
import com.stripe.stripeterminal.external.callable.TerminalListener
import com.stripe.stripeterminal.external.models.CollectPaymentIntentConfiguration
import com.stripe.stripeterminal.external.models.ConfirmPaymentIntentConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionTokenException
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.LocaleConfig
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentStatus
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TapUseCase
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.log.LogLevel
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Stripe Terminal (Tap to Pay) implementation of [TapToPayGateway]: the device's
 * own NFC reader collects a contactless card.
 *
 * The SDK drives the tap UI itself (its system sheet), so this maps it onto the
 * gateway's single suspend call: connect the local reader → create PaymentIntent
 * (server) → retrieve → collect+confirm → capture (server).
 */
class StripeTapToPayService(
    private val context: Context,
    private val backend: TapToPayBackendClient,
    private val secretStore: SecretStore,
) : TapToPayGateway {

    /** Last fetched Connect status (null until [refreshStatus] has run). */
    @Volatile
    var lastStatus: ConnectStatus? = null
        /**
         * Only refreshStatus() writes this, and only on a successful fetch.
         */
        private set

    /** One charge at a time. */
    private val mutex = Mutex()

    /**
     * Ignores the outcome of cancel() calls made from cancellation handlers; failures are
     * discarded too.
     */
    private val noopCallback = object : Callback {
        override fun onSuccess() {
            // Do Nothing
        }

        override fun onFailure(e: TerminalException) {
            // Do Nothing
        }
    }

    /** True for a debuggable build. */
    private val isDebugBuild: Boolean
        get() = (context.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /** The Stripe location id (null until onboarded). */
    val locationId: String? get() = secretStore.get(K_LOCATION)

    /** Refreshes [lastStatus] from the backend and persists locationId/chargesEnabled to the SecretStore. */
    suspend fun refreshStatus(): Result<ConnectStatus> = withContext(Dispatchers.IO) {
        runCatching { backend.connectStatus() }.onSuccess { st ->
            lastStatus = st
            // A blank location id is stored as null, so availability() reports the missing
            // address.
            secretStore.put(K_LOCATION, st.locationId.takeIf { it.isNotBlank() })
            // Stored as "true" or "false". availability() accepts only the exact string "true", so
            // a store never refreshed stays unavailable.
            secretStore.put(K_CHARGES, st.chargesEnabled.toString())
        }
    }

    /** Fetches the Stripe Connect-onboarding URL the owner opens in a browser. */
    suspend fun onboardingUrl(
        businessName: String, street: String, postalCode: String, city: String,
    ): Result<String> = withContext(Dispatchers.IO) {
        runCatching { backend.onboardingUrl(businessName, street, postalCode, city) }
    }

    /** Refunds a charge through the backend, with a fresh idempotency key. */
    suspend fun refund(
        paymentIntentId: String,
        amountCents: Long?,
        reason: String,
    ): Result<String> = withContext(Dispatchers.IO) {
        // Each call gets a new key, so two calls with the same arguments are separate requests as
        // far as the key goes.
        runCatching {
            backend.refund(
                paymentIntentId,
                amountCents,
                reason,
                UUID.randomUUID().toString(),
            )
        }
    }

    // ----- availability ----------------------------------------------------

    override fun availability(): TapToPayAvailability {
        // Checks run cheapest-first, and the first failing check's reason is the one returned.
        // MIN_SDK 33 corresponds to the Android 13 in the message.
        if (Build.VERSION.SDK_INT < MIN_SDK) {
            val sunmiNote = if (SunmiDevice.isSunmi()) " Auf dem Sunmi V2s (Android 11) Karten bitte über ein ZVT-Terminal annehmen." else ""
            return TapToPayAvailability.Unavailable("Tap to Pay benötigt Android 13 oder neuer (Gerät: Android ${Build.VERSION.RELEASE}).$sunmiNote")
        }
        val nfc = NfcAdapter.getDefaultAdapter(context)
            ?: return TapToPayAvailability.Unavailable("Dieses Gerät hat keinen NFC-Chip.")
        if (!nfc.isEnabled) return TapToPayAvailability.Unavailable("NFC ist ausgeschaltet. Bitte in den Android-Einstellungen aktivieren.")
        // Stripe refuses Tap to Pay while developer options are on; debug builds are exempt.
        val devOn = runCatching {
            // A failed settings read counts as developer options being off.
            Settings.Global.getInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1
        }.getOrDefault(false)
        if (devOn && !isDebugBuild) {
            return TapToPayAvailability.Unavailable("Entwickleroptionen sind aktiv. Stripe lässt Tap to Pay nur bei deaktivierten Entwickleroptionen zu.")
        }
        if (!backend.isConfigured()) return TapToPayAvailability.Unavailable("Kartenzahlung ist erst nach Aktivierung der Lizenz möglich.")
        if (secretStore.get(K_CHARGES) != "true") {
            return TapToPayAvailability.Unavailable("Stripe-Konto noch nicht verbunden oder nicht freigeschaltet (Einstellungen → Kartenzahlung).")
        }
        if (locationId.isNullOrBlank()) return TapToPayAvailability.Unavailable("Betriebsadresse fehlt für Stripe (Einstellungen → Kartenzahlung → Konto verbinden).")
        return TapToPayAvailability.Available
    }

    // ----- charge ----------------------------------------------------------

    override suspend fun charge(amountCents: Long, orderId: String, tableNumber: Int): CardPaymentStatus {
        // Serialise charges — one at a time.
        return mutex.withLock {
        // Availability is checked again for every charge under the lock, so settings changed since
        // the screen was shown still apply.
        val avail = availability()
        if (avail is TapToPayAvailability.Unavailable) {
            return@withLock CardPaymentStatus.Failed(avail.reason)
        }
        // This check runs after availability, so an unavailable device reports that reason even
        // for a non-positive amount.
        if (amountCents <= 0) {
            return CardPaymentStatus.Failed("Betrag muss positiv sein")
        }
        // One idempotency key per charge; the per-step keys derive from it.
        val idem = UUID.randomUUID().toString()
        // Stays null until the backend has created the intent, so the catch blocks request a
        // cancel only for an intent that exists. A failure in init, connect or create leaves
        // nothing to cancel.
        var paymentIntentId: String? = null
        try {
            ensureInitialized()
            ensureConnected()

            // 1) Backend creates the PaymentIntent.
            val created = withContext(Dispatchers.IO) {
                // Per-step keys share one charge's prefix, for example "abc-create" and
                // "abc-capture", so create and capture never send the same key.
                backend.createPaymentIntent(amountCents, "eur", orderId, tableNumber, "$idem-create")
            }
            paymentIntentId = created.id

            // 2) Retrieve, then 3) collect + confirm — the SDK shows the tap UI here.
            val pi = retrieve(created.clientSecret)
            // The 120 s limit covers the whole tap sheet, cardholder time included. On expiry,
            // withTimeout throws TimeoutCancellationException, which the generic Exception catch
            // turns into Failed after cancelling the intent, while process() cancels the SDK
            // collection.
            val confirmed = withTimeout(PAYMENT_TIMEOUT_MS) { process(pi) }

            // Only an authorised intent goes on to capture; anything else is cancelled.
            if (confirmed.status != PaymentIntentStatus.REQUIRES_CAPTURE &&
                confirmed.status != PaymentIntentStatus.SUCCEEDED
            ) {
                // Anything other than REQUIRES_CAPTURE or SUCCEEDED is cancelled server-side
                // before Failed is returned.
                withContext(Dispatchers.IO) { backend.cancel(created.id) }
                return CardPaymentStatus.Failed("Zahlung nicht autorisiert (Status ${confirmed.status})")
            }

            // 4) Capture server-side; success only on a succeeded capture of the full amount.
            val captured = withContext(Dispatchers.IO) { backend.capture(created.id, "$idem-capture") }
            // A capture that succeeds for less than amountCents is treated as a failure, and a
            // cancel is requested for the intent.
            return if (captured.status == "succeeded" && captured.amountReceivedCents == amountCents) {
                CardPaymentStatus.Success(
                    authCode = captured.authorizationCode.orEmpty(),
                    cardBrand = captured.cardBrand,
                    last4 = captured.last4,
                    receiptNumber = captured.chargeId,
                    // The PaymentIntent id is the reference a later refund() needs.
                    traceNumber = captured.id,
                    terminalId = "Stripe Tap to Pay",
                    aid = captured.aid,
                    appName = captured.appName,
                )
            } else {
                withContext(Dispatchers.IO) { backend.cancel(created.id) }
                CardPaymentStatus.Failed("Buchung nicht bestätigt (Status ${captured.status}, ${captured.amountReceivedCents} Cent)")
            }
        } catch (tte: TerminalException) {
            paymentIntentId?.let { withContext(Dispatchers.IO) { backend.cancel(it) } }
            return CardPaymentStatus.Failed(germanMessage(tte))
        } catch (e: Exception) {
            paymentIntentId?.let { withContext(Dispatchers.IO) { backend.cancel(it) } }
            return CardPaymentStatus.Failed("Tap to Pay fehlgeschlagen: ${e.message}")
        }
        }
    }

    // ----- SDK plumbing ----------------------------------------------------

    private fun ensureInitialized() {
        // Terminal.init runs once per process; later charges reuse the instance.
        if (Terminal.isInitialized()) return
        Terminal.init(
            context.applicationContext,
            // Verbose SDK logging in debug builds only.
            if (isDebugBuild) LogLevel.VERBOSE else LogLevel.WARNING,
            object : ConnectionTokenProvider {
                override fun fetchConnectionToken(callback: ConnectionTokenCallback) {
                    // backend.fetchConnectionToken() blocks, so it runs on its own thread, and
                    // every outcome is reported through the callback.
                    Thread {
                        try {
                            callback.onSuccess(backend.fetchConnectionToken())
                        } catch (e: Exception) {
                            callback.onFailure(ConnectionTokenException("Verbindungstoken nicht erhalten", e))
                        }
                    }.start()
                }
            },
            // Overrides nothing, so every terminal event uses the interface's default behaviour.
            object : TerminalListener {},
            null,
            // Since SDK 6.0 a LocaleConfig is required: API error messages follow the card's
            // language preference, else the device locale (as before 6.0).
            LocaleConfig.CardLanguagePreferenceIfAvailable,
        )
    }

    private suspend fun ensureConnected() {
        val terminal = Terminal.getInstance()
        // An already connected reader is reused; discovery and connect run only when none is
        // connected.
        if (terminal.connectedReader != null) return
        val reader = withTimeout(30_000L) { discoverFirstReader() }
        // charge() runs availability() under the lock before this, and that rejects a blank or
        // missing location, so locationId!! holds on that path.
        suspendCancellableCoroutine<Reader> { cont ->
            val config = ConnectionConfiguration.TapToPayConnectionConfiguration(
                TapUseCase.Pay(locationId!!),
                true,
                // Overrides nothing, so every reader event uses the interface's default behaviour.
                object : TapToPayReaderListener {},
            )
            terminal.connectReader(reader, config, object : ReaderCallback {
                // Results after cancellation or an earlier resume are dropped by these checks,
                // because resuming a completed continuation throws.
                override fun onSuccess(reader: Reader) {
                    if (cont.isActive) cont.resume(reader)
                }

                override fun onFailure(e: TerminalException) {
                    if (cont.isActive) cont.resumeWithException(e)
                }
            })
        }
    }

    private suspend fun discoverFirstReader(): Reader = suspendCancellableCoroutine { cont ->
        var cancelable: Cancelable? = null
        cancelable = Terminal.getInstance().discoverReaders(
            DiscoveryConfiguration.TapToPayDiscoveryConfiguration(isDebugBuild),
            object : DiscoveryListener {
                override fun onUpdateDiscoveredReaders(readers: List<Reader>) {
                    // Discovery updates may arrive more than once; an empty update is skipped so
                    // the caller keeps waiting, and the isActive guard resumes with only the first
                    // non-empty list, since resuming twice would throw.
                    if (readers.isNotEmpty() && cont.isActive) cont.resume(readers.first())
                }
            },
            object : Callback {
                // The reader arrives through the listener, so success resumes nothing here.
                override fun onSuccess() {
                    // Do Nothing
                }

                // Only a failure ends the wait from this callback.
                override fun onFailure(e: TerminalException) {
                    if (cont.isActive) cont.resumeWithException(e)
                }
            },
        )
        // Cancelling the coroutine, for example on the 30 s discovery timeout, stops the SDK
        // discovery. The ref may still be null, in which case nothing is cancelled.
        cont.invokeOnCancellation { cancelable?.cancel(noopCallback) }
    }

    private suspend fun retrieve(clientSecret: String): PaymentIntent = suspendCancellableCoroutine { cont ->
        Terminal.getInstance().retrievePaymentIntent(
            clientSecret,
            object : PaymentIntentCallback {
                // Each result passes through only while the continuation is still waiting;
                // anything arriving afterwards is silently ignored.
                override fun onSuccess(paymentIntent: PaymentIntent) {
                    if (cont.isActive) cont.resume(paymentIntent)
                }

                override fun onFailure(e: TerminalException) {
                    if (cont.isActive) cont.resumeWithException(e)
                }
            },
        )
    }

    private suspend fun process(pi: PaymentIntent): PaymentIntent = suspendCancellableCoroutine { cont ->
        val cancelable = Terminal.getInstance().processPaymentIntent(
            pi,
            CollectPaymentIntentConfiguration.Builder().skipTipping(true).build(),
            ConfirmPaymentIntentConfiguration.Builder().build(),
            object : PaymentIntentCallback {
                // A late success after cancellation or completion is dropped here, because a
                // second resume on the same continuation would throw.
                override fun onSuccess(paymentIntent: PaymentIntent) {
                    if (cont.isActive) cont.resume(paymentIntent)
                }

                override fun onFailure(e: TerminalException) {
                    if (cont.isActive) cont.resumeWithException(e)
                }
            },
        )
        // Fires when the coroutine is cancelled, on the timeout above or when the caller cancels,
        // so the SDK stops collecting. It runs for any cause; its cancel result is ignored.
        cont.invokeOnCancellation { cancelable.cancel(noopCallback) }
    }

    private fun germanMessage(e: TerminalException): String {
        // Matching uses substrings of the enum name, and the first branch that matches wins, so
        // the branch order decides the message.
        val code = e.errorCode.name
        return when {
            code.contains("CANCELED") -> "Zahlung abgebrochen"
            code.contains("DECLINED") -> "Karte abgelehnt"
            code.contains("TIMEOUT") -> "Zeitüberschreitung – keine Karte erkannt"
            code.contains("NFC") -> "NFC-Fehler: ${e.errorMessage}"
            else -> "Tap to Pay: ${e.errorMessage} ($code)"
        }
    }

    companion object {
        private const val K_CHARGES = "taptopay.charges_enabled"
        private const val K_LOCATION = "taptopay.stripe_location_id"

        /** Lowest Android API level that Tap to Pay runs on. */
        const val MIN_SDK = 33
        private const val PAYMENT_TIMEOUT_MS = 120_000L
    }
} // end StripeTapToPayService
