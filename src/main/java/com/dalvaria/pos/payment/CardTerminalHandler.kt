package com.dalvaria.pos.payment

import com.dalvaria.pos.payment.zvt.ZvtClient
import com.dalvaria.pos.payment.zvt.ZvtConfig
import com.dalvaria.pos.payment.zvt.ZvtResult
import com.dalvaria.pos.security.SecretStore
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Card payment integration via ZVT over TCP/IP.
 *
 * The POS tells the PIN pad how much to charge; the customer approves on the
 * terminal; the PIN pad returns the outcome plus card details.
 *
 * Configuration is persistent: the ZVT terminal host (IP address), port and
 * Kassenpasswort are stored in the [SecretStore], so the terminal is re-connected
 * automatically after every restart.
 * Until it's configured, every payment attempt fails with a clear diagnostic.
 *
 * [clientFactory] creates the [ZvtClient] for a given configuration.
 */
class CardTerminalHandler(
    private val secretStore: SecretStore? = null,
    private val clientFactory: (ZvtConfig) -> ZvtClient = { ZvtClient(it) },
) {
    @Volatile
    private var client: ZvtClient? = null

    @Volatile
    var terminalInfo: CardTerminalInfo = CardTerminalInfo()
        private set

    val isConfigured: Boolean get() = client != null

    init {
        // Self-initialize: if the terminal was already configured before, reconnect now.
        loadConfig()?.let { configure(it, persist = false) }
    }

    /** Configures the terminal connection. Persisted when [persist] is true. */
    fun configure(config: ZvtConfig, persist: Boolean = true) {
        // isConfigured turns true right away, while status stays CONNECTING until register() is
        // approved.
        client = clientFactory(config)
        terminalInfo = CardTerminalInfo(
            deviceName = "ZVT-Terminal ${config.host}:${config.port}",
            status = TerminalConnectionStatus.CONNECTING,
        )
        // Without a secretStore nothing is saved, so the terminal isn't reconnected after a
        // restart.
        if (persist) {
            secretStore?.put(K_HOST, config.host)
            secretStore?.put(K_PORT, config.port.toString())
            secretStore?.put(K_PASSWORD, config.password)
        }
    }

    /** Reads the persisted terminal config, or null if it was never configured. */
    private fun loadConfig(): ZvtConfig? {
        val store = secretStore ?: return null
        val host = store.get(K_HOST) ?: return null
        val password = store.get(K_PASSWORD) ?: return null
        // Host and password are required, but a missing or non-numeric port falls back to 20007.
        val port = store.get(K_PORT)?.toIntOrNull() ?: 20007
        return ZvtConfig(host = host, port = port, password = password)
    }

    /** Register / sign on with the PIN pad. Fails if no terminal is configured. */
    suspend fun register(): CardPaymentStatus {
        val zvt = client ?: return CardPaymentStatus.Failed(NOT_CONFIGURED)
        return when (val r = zvt.register()) {
            is ZvtResult.Approved -> {
                terminalInfo = terminalInfo.copy(
                    serialNumber = r.terminalId.orEmpty(),
                    status = TerminalConnectionStatus.READY_FOR_PAYMENT,
                )
                CardPaymentStatus.Success(
                    authCode = "REGISTERED",
                    cardBrand = "",
                    last4 = "",
                    terminalId = r.terminalId,
                )
            }
            is ZvtResult.Declined -> {
                // A refused or failed sign-on marks the terminal DISCONNECTED, while payment
                // failures leave the status unchanged.
                terminalInfo = terminalInfo.copy(status = TerminalConnectionStatus.DISCONNECTED)
                CardPaymentStatus.Failed(r.message)
            }
            is ZvtResult.Error -> {
                terminalInfo = terminalInfo.copy(status = TerminalConnectionStatus.DISCONNECTED)
                CardPaymentStatus.Failed(r.message)
            }
        }
    }

    /**
     * Starts a card payment for [amount] (decimal, EUR). Fails clearly if no terminal
     * is configured.
     */
    suspend fun processCardPayment(amount: Double, currency: String = "EUR"): CardPaymentStatus {
        // Checked before any conversion, so other currencies never reach the terminal.
        if (currency != "EUR") return CardPaymentStatus.Failed("Nur EUR wird unterstützt")
        // BigDecimal.valueOf goes through the double's decimal string, so 19.99 becomes exactly
        // 1999 cents and binary error can't turn it into 1998; HALF_UP then gives 12.345 → 12.35 →
        // 1235.
        val cents = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP)
            .movePointRight(2).toLong()
        return processCardPaymentCents(cents)
    }

    /** Authorizes [cents] (integer, EUR) on the terminal. Zero/negative amounts fail fast. */
    suspend fun processCardPaymentCents(cents: Long): CardPaymentStatus {
        val zvt = client ?: return CardPaymentStatus.Failed(NOT_CONFIGURED)
        // Runs after the client check, so an unconfigured terminal is reported first; amounts that
        // round to zero, such as 0.004, also fail here.
        if (cents <= 0) return CardPaymentStatus.Failed("Ungültiger Betrag")

        return when (val r = zvt.authorize(cents)) {
            is ZvtResult.Approved -> {
                terminalInfo = terminalInfo.copy(
                    serialNumber = r.terminalId ?: terminalInfo.serialNumber,
                    status = TerminalConnectionStatus.READY_FOR_PAYMENT,
                )
                CardPaymentStatus.Success(
                    authCode = r.traceNumber ?: r.receiptNumber.orEmpty(),
                    cardBrand = r.cardName ?: "Karte",
                    last4 = r.maskedPan?.takeLast(4).orEmpty(),
                    receiptNumber = r.receiptNumber,
                    traceNumber = r.traceNumber,
                    terminalId = r.terminalId,
                    customerReceipt = r.customerReceipt,
                )
            }
            is ZvtResult.Declined -> CardPaymentStatus.Failed(r.message)
            is ZvtResult.Error -> CardPaymentStatus.Failed(r.message)
        }
    }

    /** Storno/reversal of a previous payment (Stornobeleg). */
    suspend fun reversePayment(receiptNumber: String): CardPaymentStatus {
        val zvt = client ?: return CardPaymentStatus.Failed(NOT_CONFIGURED)
        return when (val r = zvt.reversal(receiptNumber)) {
            is ZvtResult.Approved -> CardPaymentStatus.Success(
                authCode = r.traceNumber.orEmpty(),
                cardBrand = r.cardName.orEmpty(),
                last4 = r.maskedPan?.takeLast(4).orEmpty(),
                receiptNumber = r.receiptNumber,
            )
            is ZvtResult.Declined -> CardPaymentStatus.Failed(r.message)
            is ZvtResult.Error -> CardPaymentStatus.Failed(r.message)
        }
    }

    /** End-of-day settlement; returns customer and merchant receipt lines. */
    suspend fun endOfDay(): CardPaymentStatus {
        val zvt = client ?: return CardPaymentStatus.Failed(NOT_CONFIGURED)
        return when (val r = zvt.endOfDay()) {
            is ZvtResult.Approved -> CardPaymentStatus.Success(
                authCode = "EOD",
                cardBrand = "",
                last4 = "",
                customerReceipt = r.customerReceipt + r.merchantReceipt,
            )
            is ZvtResult.Declined -> CardPaymentStatus.Failed(r.message)
            is ZvtResult.Error -> CardPaymentStatus.Failed(r.message)
        }
    }

    companion object {
        private const val K_HOST = "zvt.host"
        private const val K_PORT = "zvt.port"
        private const val K_PASSWORD = "zvt.password"
        const val NOT_CONFIGURED =
            "Kein Kartenterminal konfiguriert (ZVT: IP-Adresse und Kassenpasswort in den Einstellungen hinterlegen)."
    }
}
