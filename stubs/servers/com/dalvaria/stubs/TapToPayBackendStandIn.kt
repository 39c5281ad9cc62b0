// Stands in for: the shop's own payment/billing backend behind Tap to Pay (BuildConfig.BACKEND_BASE_URL,
// called by TapToPayBackendClient), which holds the merchant's Stripe Connect account and subscription
// and creates/captures PaymentIntents for the Stripe Terminal SDK.
// A plain HTTPS server on 127.0.0.1 presenting LocalTls's self-signed certificate, which the test JVM
// trusts. The account is NOT enabled for charges and has NO active subscription until a test calls
// [enableCharges]. The card tap itself happens between the phone's SDK and Stripe; [tapCard] stands
// for it and moves a PaymentIntent to requires_capture.
package com.dalvaria.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class TapToPayBackendStandIn(port: Int = 0) : Closeable {
    private class Intent(val id: String, val amount: Long, val currency: String, var status: String) {
        var brand = ""; var last4 = ""; var aid = ""; var chargeId = ""; var authCode = ""; var refunded = 0L
    }

    @Volatile private var chargesEnabled = false
    @Volatile private var subscriptionActive = false
    @Volatile private var locationId = ""
    @Volatile private var accountId = ""
    private val intents = LinkedHashMap<String, Intent>()
    private val byIdempotencyKey = HashMap<String, Intent>()
    private var seq = 0

    private val server = HttpsServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0).apply {
        httpsConfigurator = HttpsConfigurator(LocalTls.serverContext)
        createContext("/api/v1/") { ex -> try { handle(ex) } finally { ex.close() } }
        start()
    }

    val port: Int get() = server.address.port

    /** The account review passed: charges (and payouts) enabled, subscription active as given. */
    fun enableCharges(subscription: Boolean = true) {
        chargesEnabled = true
        subscriptionActive = subscription
    }

    /** The cardholder taps the card on the phone and Stripe authorises the PaymentIntent. */
    @Synchronized
    fun tapCard(paymentIntentId: String, brand: String, last4: String, aid: String) {
        val pi = intents.getValue(paymentIntentId)
        check(pi.status == "requires_payment_method")
        pi.brand = brand; pi.last4 = last4; pi.aid = aid
        pi.status = "requires_capture"
    }

    override fun close() = server.stop(0)

    @Synchronized
    private fun handle(ex: HttpExchange) {
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        if (token.isNullOrEmpty() || ex.requestHeaders.getFirst("X-Device-Id").isNullOrBlank()) {
            return reply(ex, 401, error("Gerät nicht angemeldet"))
        }
        val path = ex.requestURI.path.removePrefix("/api/v1")
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8).ifBlank { "{}" }.let(::JSONObject)
        val idem = ex.requestHeaders.getFirst("Idempotency-Key")
        val pi = Regex("/terminal/payment_intents/([^/]+)/(\\w+)").matchEntire(path)
        when {
            ex.requestMethod == "GET" && path == "/connect/status" -> reply(ex, 200, JSONObject()
                .put("connected", accountId.isNotEmpty())
                .put("charges_enabled", chargesEnabled)
                .put("payouts_enabled", chargesEnabled)
                .put("requirements_due", JSONArray(if (locationId.isEmpty()) listOf("company.address") else emptyList()))
                .put("location_id", locationId)
                .put("address_missing", locationId.isEmpty())
                .put("subscription_active", subscriptionActive)
                .put("fee_example_cents_per_100_eur", 10_000L * FEE_BASIS_POINTS / 10_000 + FEE_FIXED_CENTS))
            ex.requestMethod != "POST" -> reply(ex, 405, error("Methode nicht erlaubt"))
            path == "/connect/onboarding" -> {
                if (body.optString("line1").isBlank() || body.optString("postal_code").isBlank()) {
                    return reply(ex, 400, error("Adresse unvollständig"))
                }
                if (accountId.isEmpty()) accountId = "acct_" + UUID.randomUUID().toString().take(12)
                locationId = "tml_" + (++seq)
                // The onboarding link points back at this stub's own address, where no handler
                // serves it. The real backend hands out Stripe's hosted onboarding for the Connect
                // account. Here onboarding only sets the account and location, and only a test's
                // call to enableCharges passes the review.
                reply(ex, 200, JSONObject().put("url", "https://127.0.0.1:$port/onboarding/$accountId"))
            }
            !chargesEnabled || !subscriptionActive ->
                reply(ex, 403, error("Konto noch nicht für Kartenzahlungen freigeschaltet oder kein aktives Abo"))
            // The secret is a random string made here. The real backend obtains the connection
            // token from Stripe for the Terminal SDK.
            path == "/terminal/connection_token" -> reply(ex, 200, JSONObject().put("secret", "pst_" + UUID.randomUUID()))
            path == "/terminal/payment_intents" -> {
                val amount = body.optLong("amount", 0L)
                if (amount <= 0) return reply(ex, 400, error("Betrag ungültig"))
                val intent = idem?.let { byIdempotencyKey[it] }
                    ?: Intent("pi_" + (++seq), amount, body.optString("currency", "eur"), "requires_payment_method")
                        .also { intents[it.id] = it; if (idem != null) byIdempotencyKey[idem] = it }
                reply(ex, 200, JSONObject().put("id", intent.id).put("client_secret", intent.id + "_secret_" + seq)
                    .put("amount", intent.amount).put("currency", intent.currency))
            }
            pi != null -> {
                val intent = intents[pi.groupValues[1]] ?: return reply(ex, 404, error("PaymentIntent unbekannt"))
                when (pi.groupValues[2]) {
                    "capture" -> {
                        if (intent.status == "requires_capture") {
                            // Capture changes only local state. The charge id and authorization
                            // code are built from the shared counter seq, whereas the real backend
                            // captures at Stripe and passes on what Stripe returns.
                            intent.status = "succeeded"; intent.chargeId = "ch_" + (++seq); intent.authCode = "%06d".format(seq * 7919 % 1_000_000)
                        } else if (intent.status != "succeeded") {
                            return reply(ex, 400, error("PaymentIntent nicht autorisiert (${intent.status})"))
                        }
                        reply(ex, 200, JSONObject().put("id", intent.id).put("status", intent.status)
                            .put("amount_received", intent.amount)
                            .put("card", JSONObject().put("brand", intent.brand).put("last4", intent.last4))
                            .put("authorization_code", intent.authCode).put("charge_id", intent.chargeId)
                            .put("receipt", JSONObject().put("dedicated_file_name", intent.aid)
                                .put("application_preferred_name", intent.brand.uppercase())))
                    }
                    "cancel" -> {
                        if (intent.status == "succeeded") return reply(ex, 400, error("Bereits gebucht"))
                        intent.status = "canceled"
                        reply(ex, 200, JSONObject().put("id", intent.id).put("status", intent.status))
                    }
                    "refund" -> {
                        val amount = body.optLong("amount", intent.amount - intent.refunded)
                        if (intent.status != "succeeded" || amount <= 0 || intent.refunded + amount > intent.amount) {
                            return reply(ex, 400, error("Erstattung nicht möglich"))
                        }
                        intent.refunded += amount
                        reply(ex, 200, JSONObject().put("status", "succeeded"))
                    }
                    else -> reply(ex, 404, error("Unbekannt"))
                }
            }
            else -> reply(ex, 404, error("Unbekannt"))
        }
    }

    private fun error(message: String) = JSONObject().put("error", JSONObject().put("message", message))

    private fun reply(ex: HttpExchange, code: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private companion object {
        const val FEE_BASIS_POINTS = 140L // 1.4 %
        const val FEE_FIXED_CENTS = 10L
    }
}
