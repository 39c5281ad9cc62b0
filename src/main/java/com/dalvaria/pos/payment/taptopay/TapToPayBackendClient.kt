/*
 * Wraps the payment server's terminal and onboarding endpoints in blocking calls that all pass
 * through request, which checks isConfigured, adds device bearer auth and an optional
 * Idempotency-Key header, and turns non-2xx replies into IOException. Public methods build a JSON
 * body and map the reply's fields into result objects, with defaults for missing values. Base URL
 * and token come from providers read on every request, so changes apply without a new client.
 */
package com.dalvaria.pos.payment.taptopay

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Kommuniziert mit dem Zahlungsserver.
 *
 * Maschinen-Auth: Geräte-Token (Bearer + X-Device-Id), keine Benutzer-Sessions.
 * Alle Aufrufe sind synchron (blockierend).
 *
 * HTTP-Fehler des Servers werden als [IOException] geworfen.
 */
class TapToPayBackendClient(
    private val baseUrlProvider: () -> String,
    private val deviceTokenProvider: () -> String,
    private val deviceId: String,
    private val http: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
) {

    /**
     * request throws IllegalStateException with the licence hint unless this holds, before any
     * network I/O.
     */
    fun isConfigured(): Boolean =
        baseUrlProvider().startsWith("https://") && deviceTokenProvider().isNotBlank()

    fun fetchConnectionToken(): String =
        post("/api/v1/terminal/connection_token", JSONObject()).getString("secret")

    fun createPaymentIntent(
        amountCents: Long,
        currency: String,
        orderId: String,
        tableNumber: Int,
        idempotencyKey: String
    ): CreatedPaymentIntent {
        // Zero or negative amounts fail here with IllegalArgumentException before any request; 0
        // is rejected, 1250 proceeds.
        require(amountCents > 0) { "Betrag muss positiv sein" }
        val req = JSONObject()
            .put("amount", amountCents)
            .put("currency", currency)
            .put("orderId", orderId)
            .put("tableNumber", tableNumber)
            .put("deviceId", deviceId)
        val json = post("/api/v1/terminal/payment_intents", req, idempotencyKey)
        // If the server omits amount or currency, the requested values are returned instead; a
        // missing id or client_secret throws JSONException.
        return CreatedPaymentIntent(
            id = json.getString("id"),
            clientSecret = json.getString("client_secret"),
            amountCents = json.optLong("amount", amountCents),
            currency = json.optString("currency", currency)
        )
    }

    fun capture(paymentIntentId: String, idempotencyKey: String): CapturedPaymentIntent {
        val json = post(
            "/api/v1/terminal/payment_intents/$paymentIntentId/capture",
            JSONObject(),
            idempotencyKey
        )
        // A missing card object becomes an empty one, so the brand falls back to "Karte" and last4
        // to an empty string.
        val card = json.optJSONObject("card") ?: JSONObject()
        val receipt = json.optJSONObject("receipt")
        // Optional fields that are absent or blank become null, and amountReceivedCents is 0 when
        // the server sends none.
        return CapturedPaymentIntent(
            id = json.getString("id"),
            status = json.optString("status"),
            amountReceivedCents = json.optLong("amount_received", 0L),
            cardBrand = card.optString("brand", "Karte"),
            last4 = card.optString("last4", ""),
            authorizationCode = json.optString("authorization_code").takeIf { it.isNotBlank() },
            chargeId = json.optString("charge_id").takeIf { it.isNotBlank() },
            aid = receipt?.optString("dedicated_file_name")?.takeIf { it.isNotBlank() },
            appName = receipt?.optString("application_preferred_name")?.takeIf { it.isNotBlank() }
        )
    }

    /** Onboarding-Status des Mandanten. */
    fun connectStatus(): ConnectStatus {
        val json = request("GET", "/api/v1/connect/status", null)
        val due = json.optJSONArray("requirements_due")
        // An absent requirements_due gives an empty list; subscription_active defaults to true
        // while the other flags default to false.
        return ConnectStatus(
            connected = json.optBoolean("connected"),
            chargesEnabled = json.optBoolean("charges_enabled"),
            payoutsEnabled = json.optBoolean("payouts_enabled"),
            requirementsDue = due?.let { arr -> (0 until arr.length()).map { arr.getString(it) } }
                ?: emptyList(),
            locationId = json.optString("location_id"),
            addressMissing = json.optBoolean("address_missing"),
            subscriptionActive = json.optBoolean("subscription_active", true),
            feePer100EurCents = json.optLong("fee_example_cents_per_100_eur", 0L)
        )
    }

    /** Liefert den Onboarding-Link vom Server. */
    fun onboardingUrl(
        businessName: String,
        street: String,
        postalCode: String,
        city: String
    ): String {
        val req = JSONObject()
            .put("business_name", businessName)
            .put("line1", street)
            .put("postal_code", postalCode)
            .put("city", city)
        return post("/api/v1/connect/onboarding", req).getString("url")
    }

    /** @return Status der Erstattung laut Server. */
    fun refund(paymentIntentId: String, amountCents: Long?, reason: String, idempotencyKey: String): String {
        val req = JSONObject().put("reason", reason)
        // With a null amount the key is left out of the body entirely.
        if (amountCents != null) req.put("amount", amountCents)
        val json = post("/api/v1/terminal/payment_intents/$paymentIntentId/refund", req, idempotencyKey)
        return json.optString("status")
    }

    fun cancel(paymentIntentId: String) {
        // runCatching swallows every failure, including the configuration check, so cancel never
        // throws and reports nothing.
        runCatching {
            post("/api/v1/terminal/payment_intents/$paymentIntentId/cancel", JSONObject())
        }
    }

    private fun post(path: String, body: JSONObject, idempotencyKey: String? = null): JSONObject =
        request("POST", path, body, idempotencyKey)

    private fun request(
        method: String,
        path: String,
        body: JSONObject?,
        idempotencyKey: String? = null
    ): JSONObject {
        check(isConfigured()) {
            "Kartenzahlung nicht verfügbar: zuerst die Lizenz aktivieren."
        }
        val builder = Request.Builder()
            .url(baseUrlProvider().trimEnd('/') + path)
            .header("Authorization", "Bearer ${deviceTokenProvider()}")
            .header("X-Device-Id", deviceId)
        // GET sends no body; any other method posts the JSON, with a null body sent as an empty
        // object.
        if (method == "GET") {
            builder.get()
        } else {
            builder.post((body ?: JSONObject()).toString()
                .toRequestBody("application/json; charset=utf-8".toMediaType()))
        }
        if (idempotencyKey != null) {
            builder.header("Idempotency-Key", idempotencyKey)
        }
        // use closes the response on every path; the body is read before the status check so error
        // replies can be inspected.
        http.newCall(builder.build()).execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                val err = runCatching { JSONObject(text) }.getOrNull()
                // Message precedence is error.message, then detail, then generic text; a 402 with
                // {"detail":"x"} throws IOException("x"), a non-JSON 500 body gives "Server-Fehler
                // HTTP 500".
                val msg = err?.optJSONObject("error")?.optString("message")?.takeIf { it.isNotBlank() }
                    ?: err?.optString("detail")?.takeIf { it.isNotBlank() }
                    ?: "Server-Fehler HTTP ${response.code}"
                throw IOException(msg)
            }
            // A successful reply that is not a JSON object throws JSONException here.
            return JSONObject(text)
        }
    }
}
