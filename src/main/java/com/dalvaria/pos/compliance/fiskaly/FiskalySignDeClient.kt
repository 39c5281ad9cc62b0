/*
 * Exposes a cloud TSE REST API as blocking methods that return parsed model objects. Each endpoint
 * method goes through call(), which reads credentials, gets a bearer token from authenticate(),
 * builds the URL from the credentials' base URL and hands the response to parseOrThrow. Transport
 * errors, 5xx and 429 become TseUnavailableException, and other HTTP errors become
 * FiskalyApiException. Token state is kept in volatile fields written by the synchronized
 * authenticate(), and a 401 clears it so the request is repeated once with a new token. Companion
 * helpers build receipt and order schema JSON and read TSS, transaction and export responses with
 * defaults.
 */
package com.dalvaria.pos.compliance.fiskaly

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

/**
 * Client für die **fiskaly SIGN DE API** v2 (Cloud-TSE): Authentifizierung,
 * TSS-, Client-, Transaktions- und Export-Endpunkte sowie Export-Download als TAR.
 *
 * Access-Token werden zwischengespeichert und bis 60 s vor Ablauf wiederverwendet;
 * danach wird bevorzugt per Refresh-Token erneuert.
 *
 * [credentialsProvider] liefert die aktuellen Zugangsdaten.
 */
class FiskalySignDeClient(
    private val credentialsProvider: () -> FiskalyCredentials?,
    httpClient: OkHttpClient? = null,
    private val clock: () -> Long = { System.currentTimeMillis() / 1000 },
) {
    // A caller-supplied client is used as is. Otherwise callTimeout caps a whole call at 45 s,
    // while the connect, read and write timeouts each bound a single phase.
    private val http = httpClient ?: OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(35, TimeUnit.SECONDS)
        .writeTimeout(35, TimeUnit.SECONDS)
        .callTimeout(45, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    // Cached bearer token, reused by every request until shortly before accessTokenExpiresAt
    // (epoch seconds, same scale as clock).
    @Volatile private var accessToken: String? = null
    @Volatile private var accessTokenExpiresAt: Long = 0
    // Refresh token from the last /auth response, or null when none was returned or it was
    // rejected.
    @Volatile private var refreshToken: String? = null
    // API key the cached tokens were issued for, so a key change from credentialsProvider skips
    // both the cache and the refresh token.
    @Volatile private var tokenForKey: String? = null

    // Synchronized so concurrent callers share one /auth round trip. Example: with expiresAt 1000,
    // the cached token is returned up to now 939, and from 940 it is renewed.
    fun authenticate(force: Boolean = false): String = synchronized(this) {
        val creds = requireCreds()
        val now = clock()
        val cached = accessToken
        if (!force && cached != null && tokenForKey == creds.apiKey &&
            now < accessTokenExpiresAt - 60
        ) return cached

        val payload = JSONObject()
        val refresh = refreshToken
        // The refresh token is used only for an unforced renewal under the same key; otherwise a
        // full key/secret login is sent.
        if (!force && refresh != null && tokenForKey == creds.apiKey) {
            payload.put("refresh_token", refresh)
        } else {
            payload.put("api_key", creds.apiKey)
            payload.put("api_secret", creds.apiSecret)
        }
        val req = Request.Builder()
            .url(url(creds, "auth"))
            .post(payload.toString().toRequestBody(JSON))
            .build()
        // A refresh attempt rejected with an API error clears the refresh token and recurses once
        // with force=true, which always sends key/secret and so cannot recurse again. Re-entering
        // the lock is allowed. Since TseUnavailableException is an IOException, a 5xx from /auth
        // is re-wrapped by the IOException branch.
        val body = try {
            http.newCall(req).execute().use { parseOrThrow(it) }
        } catch (e: FiskalyApiException) {
            // Refresh-Token abgelaufen/ungültig → einmal frisch mit api_key/secret
            if (payload.has("refresh_token")) {
                refreshToken = null
                return authenticate(force = true)
            }
            throw e
        } catch (e: IOException) {
            throw TseUnavailableException("fiskaly /auth nicht erreichbar: ${e.message}", e)
        }
        val token = body.getString("access_token")
        accessToken = token
        // A missing or blank refresh_token is stored as null, so the next renewal logs in with
        // key/secret.
        refreshToken = body.optString("refresh_token").ifBlank { null }
        // The absolute access_token_expires_at wins. Otherwise expiry is now plus
        // access_token_expires_in (default 3600). Example: now 1000 with expires_in 300 gives
        // 1300, so the token is reused while now < 1240.
        accessTokenExpiresAt = body.optLong(
            "access_token_expires_at",
            now + body.optLong("access_token_expires_in", 3600),
        )
        // Set last, so the token fields are only marked valid for this key after they have all
        // been stored.
        tokenForKey = creds.apiKey
        token
    }

    // Not synchronized. tokenForKey is kept, but with refreshToken null the next authenticate()
    // falls through to a key/secret login.
    fun invalidateToken() {
        accessToken = null
        refreshToken = null
        accessTokenExpiresAt = 0
    }

    // ------------------------------------------------------------------ TSS

    fun getTss(tssId: String): FiskalyTss =
        parseTss(call("GET", "tss/$tssId"))

    // The metadata object is always sent, even when empty.
    fun createTss(tssId: String, description: String? = null, metadata: Map<String, String> = emptyMap()): FiskalyTss =
        parseTss(call("PUT", "tss/$tssId", JSONObject().apply {
            description?.let { put("description", it) }
            put("metadata", JSONObject(metadata))
        }))

    fun setTssState(tssId: String, state: String): FiskalyTss =
        parseTss(call("PATCH", "tss/$tssId", JSONObject().put("state", state)))

    /** Admin-PIN ändern; [newAdminPin] muss 6–32 Zeichen lang sein. */
    fun changeAdminPin(tssId: String, adminPuk: String, newAdminPin: String) {
        // Checked before any network call; a violation throws IllegalArgumentException.
        require(newAdminPin.length in 6..32) { "Admin-PIN muss 6–32 Zeichen lang sein" }
        call("PATCH", "tss/$tssId/admin", JSONObject()
            .put("admin_puk", adminPuk)
            .put("new_admin_pin", newAdminPin))
    }

    fun authenticateAdmin(tssId: String, adminPin: String) {
        call("POST", "tss/$tssId/admin/auth", JSONObject().put("admin_pin", adminPin))
    }

    fun logoutAdmin(tssId: String) {
        // An explicit empty JSON object; call() would send "{}" for a null body anyway.
        call("POST", "tss/$tssId/admin/logout", JSONObject())
    }

    // --------------------------------------------------------------- Client

    /** Client per PUT anlegen bzw. registrieren (Status-Fallback: REGISTERED). */
    fun upsertClient(tssId: String, clientId: String, serialNumber: String): FiskalyClientResource {
        // Fields missing from the response fall back to the request arguments, and state falls
        // back to REGISTERED.
        val body = call("PUT", "tss/$tssId/client/$clientId",
            JSONObject().put("serial_number", serialNumber))
        return FiskalyClientResource(
            id = body.optString("_id", clientId),
            serialNumber = body.optString("serial_number", serialNumber),
            state = body.optString("state", "REGISTERED"),
            tssId = body.optString("tss_id", tssId),
        )
    }

    // Unlike upsertClient, a missing serial_number or state becomes an empty string here, not a
    // fallback value.
    fun getClient(tssId: String, clientId: String): FiskalyClientResource {
        val body = call("GET", "tss/$tssId/client/$clientId")
        return FiskalyClientResource(
            id = body.optString("_id", clientId),
            serialNumber = body.optString("serial_number"),
            state = body.optString("state"),
            tssId = body.optString("tss_id", tssId),
        )
    }

    // --------------------------------------------------------- Transaktion

    fun getTransaction(tssId: String, txId: String): FiskalyTransaction =
        parseTransaction(call("GET", "tss/$tssId/tx/$txId"))

    /**
     * Transaktion per PUT mit [revision] übertragen. Ist die TSE nicht erreichbar,
     * wird per GET geprüft, ob die Revision bereits übernommen wurde; sonst wird
     * bis zu [MAX_TX_ATTEMPTS]-mal mit steigender Wartezeit wiederholt.
     */
    fun upsertTransaction(
        tssId: String,
        txId: String,
        revision: Int,
        state: FiskalyTxState,
        clientId: String,
        schema: JSONObject? = null,
        metadata: Map<String, String> = emptyMap(),
    ): FiskalyTransaction {
        // Built once and resent unchanged on every attempt, so each retry carries the same state
        // and client_id.
        val payload = JSONObject().put("state", state.name).put("client_id", clientId)
        schema?.let { payload.put("schema", it) }
        if (metadata.isNotEmpty()) payload.put("metadata", JSONObject(metadata))
        var lastTransport: TseUnavailableException? = null
        // repeat is inline, so each return inside it leaves upsertTransaction directly.
        repeat(MAX_TX_ATTEMPTS) { attempt ->
            try {
                return parseTransaction(
                    call("PUT", "tss/$tssId/tx/$txId", payload,
                        query = mapOf("tx_revision" to revision.toString()))
                )
            } catch (e: TseUnavailableException) {
                // After a transport failure the request may still have reached the server, so its
                // state is checked. A failing GET counts as "unknown" and leads to another
                // attempt.
                lastTransport = e
                // Status holen – wurde die Revision bereits übernommen?
                val existing = try {
                    getTransaction(tssId, txId)
                } catch (ignored: Exception) {
                    null
                }
                // Counts as already applied only if the stored revision is at least the requested
                // one and the state matches. Example: requested revision 3 FINISHED, server
                // latest_revision 3 FINISHED, so that result is returned.
                if (existing != null && existing.latestRevision >= revision &&
                    existing.state == state
                ) return existing
                // Linear backoff of 750 ms, then 1500 ms, with no sleep after the last attempt.
                if (attempt < MAX_TX_ATTEMPTS - 1) Thread.sleep(BACKOFF_MS * (attempt + 1))
            } catch (e: FiskalyApiException) {
                // A 409 gets the same applied-check, but an error from that GET propagates. If the
                // check does not match, the original 409 is rethrown.
                if (e.httpStatus == 409) {
                    // Konflikt: prüfen, ob die Revision bereits übernommen wurde
                    val existing = getTransaction(tssId, txId)
                    if (existing.latestRevision >= revision && existing.state == state)
                        return existing
                }
                throw e
            }
        }
        // After all attempts failed in transport, the last transport error is rethrown.
        throw lastTransport ?: TseUnavailableException("TSE nicht erreichbar")
    }

    // --------------------------------------------------------------- Export

    fun triggerExport(tssId: String, exportId: String, query: Map<String, String> = emptyMap()): FiskalyExport =
        parseExport(call("PUT", "tss/$tssId/export/$exportId", JSONObject(),
            query = query))

    fun getExport(tssId: String, exportId: String): FiskalyExport =
        parseExport(call("GET", "tss/$tssId/export/$exportId"))

    /** Export-TAR herunterladen (Rohbytes). */
    fun downloadExportTar(tssId: String, exportId: String): ByteArray {
        // Uses its own request instead of call() because the response is binary. A 401 here is
        // therefore not retried with a fresh token.
        val creds = requireCreds()
        val req = Request.Builder()
            .url(url(creds, "tss/$tssId/export/$exportId/file"))
            .header("Authorization", "Bearer ${authenticate()}")
            .get().build()
        return try {
            http.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) parseOrThrow(resp)
                // parseOrThrow on an error response always throws, so only successful bodies reach
                // this line; a missing body yields an empty array.
                resp.body?.bytes() ?: ByteArray(0)
            }
        } catch (e: IOException) {
            // This also catches TseUnavailableException from parseOrThrow (an IOException subtype)
            // and wraps it in a download-specific message.
            throw TseUnavailableException("TAR-Download fehlgeschlagen: ${e.message}", e)
        }
    }

    // --------------------------------------------------------------- intern

    private fun requireCreds(): FiskalyCredentials =
        credentialsProvider()?.takeIf { it.isComplete }
            ?: throw TseNotConfiguredException("fiskaly API-Key/Secret nicht hinterlegt")

    private fun url(creds: FiskalyCredentials, path: String, query: Map<String, String> = emptyMap()): HttpUrl {
        // Normalizes the base to exactly one trailing slash. Example: ".../api/v2/" plus "tss/abc"
        // gives ".../api/v2/tss/abc". Query values are encoded by addQueryParameter.
        val base = creds.baseUrl.trimEnd('/') + "/"
        val builder = (base + path).toHttpUrl().newBuilder()
        query.forEach { (k, v) -> builder.addQueryParameter(k, v) }
        return builder.build()
    }

    private fun call(
        method: String,
        path: String,
        body: JSONObject? = null,
        query: Map<String, String> = emptyMap(),
        retriedAuth: Boolean = false,
    ): JSONObject {
        val creds = requireCreds()
        // Usually returns the cached token; only near expiry or after invalidation does this
        // trigger an /auth request.
        val token = authenticate()
        val req = Request.Builder()
            .url(url(creds, path, query))
            .header("Authorization", "Bearer $token")
            .apply {
                // GET trägt keinen Body; alle anderen Methoden senden immer einen
                // (notfalls leeren) JSON-Body.
                val payload = body?.toString()?.toRequestBody(JSON)
                    ?: "{}".toRequestBody(JSON)
                // OkHttp rejects a body on GET, so GET gets null while every other method gets the
                // JSON or "{}".
                this.method(method, if (method == "GET") null else payload)
            }
            .build()
        return try {
            http.newCall(req).execute().use { resp ->
                if (resp.code == 401 && !retriedAuth) {
                    // The first 401 clears the tokens and repeats the request once with
                    // retriedAuth=true. A second 401 reaches parseOrThrow and becomes a
                    // FiskalyApiException.
                    invalidateToken()
                    call(method, path, body, query, retriedAuth = true)
                } else parseOrThrow(resp)
            }
        } catch (e: IOException) {
            // Already-classified unavailability, from parseOrThrow or the nested retry, passes
            // through without a second wrapper.
            if (e is TseUnavailableException) throw e
            throw TseUnavailableException("fiskaly nicht erreichbar ($method /$path): ${e.message}", e)
        }
    }

    private fun parseOrThrow(resp: Response): JSONObject {
        // The body can be read only once, so it is read here before branching on the status.
        val text = resp.body?.string().orEmpty()
        // A successful empty body, such as from the admin endpoints, becomes an empty object
        // instead of a parse error.
        if (resp.isSuccessful) return if (text.isBlank()) JSONObject() else JSONObject(text)
        // 5xx and 429 count as temporary unavailability, which upsertTransaction retries. The
        // message keeps at most 300 characters of the body.
        if (resp.code >= 500 || resp.code == 429)
            throw TseUnavailableException("fiskaly HTTP ${resp.code}: ${text.take(300)}")
        // Error bodies may not be JSON. code is taken from "code", then "error", else null, and
        // message is taken from "message", else the raw text.
        val parsed = runCatching { JSONObject(text) }.getOrNull()
        throw FiskalyApiException(
            httpStatus = resp.code,
            code = parsed?.let { it.optString("code").ifBlank { it.optString("error").ifBlank { null } } },
            message = parsed?.optString("message")?.ifBlank { null } ?: text.take(300),
        )
    }

    companion object {
        const val DEFAULT_BASE_URL = "https://kassensichv-middleware.fiskaly.com/api/v2"

        /**
         * Together with BACKOFF_MS, this gives at most three PUTs and 2250 ms of total sleep per
         * transaction upsert.
         */
        private const val MAX_TX_ATTEMPTS = 3
        private const val BACKOFF_MS = 750L
        private val JSON = "application/json; charset=utf-8".toMediaType()

        // --------------------------------------------------- Schema-Builder

        /** Standard-Belegschema (`standard_v1.receipt`); Beträge werden je USt-Satz
         *  bzw. je Zahlart/Währung summiert. */
        fun receiptSchema(receipt: FiscalReceipt): JSONObject {
            // Validation runs before anything is built, so an invalid receipt never yields a
            // schema.
            receipt.validate()
            val perVat = JSONArray()
            // groupBy keeps first-seen rate order and merges duplicate rates. Example: 1000 and
            // 250 cents at one rate become a single entry of 1250 cents, formatted by toApiString.
            receipt.amountsPerVatRate.groupBy { it.vatRate }.forEach { (rate, list) ->
                perVat.put(JSONObject()
                    .put("vat_rate", rate.apiValue)
                    .put("amount", Cents(list.sumOf { it.amount.value }).toApiString()))
            }
            val perPay = JSONArray()
            // Grouped by the pair of payment type and currency, so the same payment type in two
            // currencies stays as two entries.
            receipt.amountsPerPaymentType.groupBy { Pair(it.paymentType, it.currencyCode) }
                .forEach { (key, list) ->
                    val pay = JSONObject()
                        .put("payment_type", key.first.apiValue)
                        .put("amount", Cents(list.sumOf { it.amount.value }).toApiString())
                    // currency_code is omitted for EUR and written only for other currencies.
                    if (key.second != "EUR") pay.put("currency_code", key.second)
                    perPay.put(pay)
                }
            return JSONObject().put("standard_v1", JSONObject().put("receipt", JSONObject()
                .put("receipt_type", receipt.receiptType.apiValue)
                .put("amounts_per_vat_rate", perVat)
                .put("amounts_per_payment_type", perPay)))
        }

        /** Bestellschema (`standard_v1.order`); Positionstext wird auf 255 Zeichen gekürzt. */
        fun orderSchema(items: List<OrderLineItem>): JSONObject {
            val lineArr = JSONArray()
            // Each line's text is cut to its first 255 characters, and the price is formatted by
            // toApiString.
            items.forEach { it ->
                lineArr.put(JSONObject()
                    .put("quantity", it.quantity)
                    .put("text", it.text.take(255))
                    .put("price_per_unit", it.pricePerUnit.toApiString()))
            }
            return JSONObject().put("standard_v1", JSONObject()
                .put("order", JSONObject().put("line_items", lineArr)))
        }

        // ------------------------------------------------- Parsing-Helfer

        internal fun parseTransaction(j: JSONObject): FiskalyTransaction {
            val sigJ = j.optJSONObject("signature")
            val sig = sigJ?.let {
                // The counter may arrive as a number or a string; anything else, or an unparseable
                // string, becomes 0.
                val counter = when (val c = it.opt("counter")) {
                    is Number -> c.toLong()
                    is String -> c.toLongOrNull() ?: 0L
                    else -> 0L
                }
                FiskalySignature(
                    value = it.optString("value"),
                    algorithm = it.optString("algorithm"),
                    counter = counter,
                    publicKey = it.optString("public_key"),
                )
            }
            // process_type and process_data are read from schema.raw and stay null when absent or
            // blank.
            val schemaRaw = j.optJSONObject("schema")?.optJSONObject("raw")
            // An unknown or missing state falls back to ACTIVE, and latestRevision falls back to
            // revision. The time fields are null only when the key is absent, not when it is 0.
            return FiskalyTransaction(
                id = j.optString("_id"),
                number = j.optLong("number"),
                state = runCatching { FiskalyTxState.valueOf(j.optString("state")) }
                    .getOrDefault(FiskalyTxState.ACTIVE),
                revision = j.optInt("revision"),
                latestRevision = j.optInt("latest_revision", j.optInt("revision")),
                clientId = j.optString("client_id"),
                clientSerialNumber = j.optString("client_serial_number").ifBlank { null },
                tssId = j.optString("tss_id"),
                tssSerialNumber = j.optString("tss_serial_number").ifBlank { null },
                timeStart = if (j.has("time_start")) j.optLong("time_start") else null,
                timeEnd = if (j.has("time_end")) j.optLong("time_end") else null,
                qrCodeData = j.optString("qr_code_data").ifBlank { null },
                signature = sig,
                timestampFormat = j.optJSONObject("log")?.optString("timestamp_format")
                    ?.ifBlank { null },
                processType = schemaRaw?.optString("process_type")?.ifBlank { null },
                processData = schemaRaw?.optString("process_data")?.ifBlank { null },
                environment = j.optString("_env").ifBlank { null },
                rawJson = j.toString(),
            )
        }

        /**
         * The client counts use has() so a missing key is null while an explicit 0 stays 0; blank
         * strings become null.
         */
        internal fun parseTss(j: JSONObject) = FiskalyTss(
            id = j.optString("_id"),
            state = j.optString("state"),
            serialNumber = j.optString("serial_number").ifBlank { null },
            publicKey = j.optString("public_key").ifBlank { null },
            certificate = j.optString("certificate").ifBlank { null },
            signatureAlgorithm = j.optString("signature_algorithm").ifBlank { null },
            signatureTimestampFormat = j.optString("signature_timestamp_format").ifBlank { null },
            transactionDataEncoding = j.optString("transaction_data_encoding").ifBlank { null },
            bsiCertificationId = j.optString("bsi_certification_id").ifBlank { null },
            numberRegisteredClients = if (j.has("number_registered_clients"))
                j.optInt("number_registered_clients") else null,
            maxNumberRegisteredClients = if (j.has("max_number_registered_clients"))
                j.optInt("max_number_registered_clients") else null,
            adminPuk = j.optString("admin_puk").ifBlank { null },
            environment = j.optString("_env").ifBlank { null },
            rawJson = j.toString(),
        )

        /**
         * Timestamps are null only when the key is missing, and a blank exception text is null.
         */
        internal fun parseExport(j: JSONObject) = FiskalyExport(
            id = j.optString("_id"),
            state = j.optString("state"),
            tssId = j.optString("tss_id"),
            timeRequest = if (j.has("time_request")) j.optLong("time_request") else null,
            timeExpiration = if (j.has("time_expiration")) j.optLong("time_expiration") else null,
            exception = j.optString("exception").ifBlank { null },
        )
    }
}
