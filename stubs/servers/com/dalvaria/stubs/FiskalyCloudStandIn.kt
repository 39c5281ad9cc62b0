// Stands in for the fiskaly cloud APIs the till calls besides SIGN DE: DSFinV-K (sign-in, cash registers,
// cash point closings, exports; FiskalyDsfinvkClient), eReceipt (sign-in, receipts and their public links;
// FiskalyEReceiptClient) and E-INVOICE (tokens, systems, records; FiskalyEInvoiceClient).
// One HTTPS server on 127.0.0.1 presenting LocalTls's certificate; the clients reach it through their
// baseUrl constructor parameter: DSFinV-K and eReceipt, one provider, share [backendUrl] (the till's
// "fiskaly.backend.url"), E-INVOICE has [einvoiceUrl]. Only the API key and secret given to the
// constructor sign in. It keeps what it is sent and answers from it.
package com.dalvaria.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Instant
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class FiskalyCloudStandIn(private val apiKey: String, private val apiSecret: String) : Closeable {
    /** What the till registered and sent, by id. */
    val cashRegisters = LinkedHashMap<String, JSONObject>()
    val closings = LinkedHashMap<String, JSONObject>()
    val exports = LinkedHashMap<String, JSONObject>()
    val receipts = LinkedHashMap<String, JSONObject>()
    val records = LinkedHashMap<String, JSONObject>()
    /** Number of successful sign-ins (key/secret, refresh token or E-INVOICE token). */
    @Volatile var signIns = 0
        private set

    private val systems = HashMap<String, JSONObject>()
    private val accessTokens = HashSet<String>()
    private val refreshTokens = HashSet<String>()
    private val answersByIdempotencyKey = HashMap<String, JSONObject>()

    private val server = HttpsServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).apply {
        httpsConfigurator = HttpsConfigurator(LocalTls.serverContext)
        createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        start()
    }

    private val base get() = "https://127.0.0.1:${server.address.port}"
    val backendUrl get() = "$base/api/v1"
    val einvoiceUrl get() = "$base/einvoice"

    /** A system as set up in the E-INVOICE dashboard, with its VAT rates ({percentage, code, historic}). */
    @Synchronized
    fun addSystem(id: String, vatRates: JSONArray) {
        systems[id] = JSONObject().put("id", id).put("vat", JSONObject().put("rates", vatRates))
    }

    override fun close() = server.stop(0)

    @Synchronized
    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val method = ex.requestMethod
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8).ifBlank { "{}" }.let(::JSONObject)
        val id = path.substringAfterLast('/')
        when {
            method == "GET" && path.startsWith("/api/v1/public/") ->
                receipts[id]?.let { reply(ex, 200, it) } ?: reply(ex, 404, error("E_NOT_FOUND", "Beleg unbekannt"))
            method == "POST" && path == "/api/v1/auth" -> signIn(ex, body)
            method == "POST" && path == "/einvoice/tokens" -> {
                val c = body.optJSONObject("content") ?: JSONObject()
                if (c.optString("type") != "API_KEY" || c.optString("key") != apiKey || c.optString("secret") != apiSecret) {
                    return reply(ex, 401, error("E_UNAUTHORIZED", "API-Key/Secret ungültig"))
                }
                val expires = Instant.now().plusSeconds(3600).toString()
                reply(ex, 200, JSONObject().put("content", JSONObject()
                    .put("authentication", JSONObject().put("bearer", issueToken()).put("expires_at", expires))))
            }
            // Tokens are never dropped here, so an access token keeps working past the 300 seconds
            // or the expires_at the answers state, while fiskaly's API turns away expired tokens.
            ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") !in accessTokens ->
                reply(ex, 401, error("E_UNAUTHORIZED", "Token ungültig"))
            method == "PUT" && path.startsWith("/api/v1/receipt/") -> {
                val ekabs = body.optJSONObject("schema")?.optJSONObject("ekabs_v0")
                if (ekabs?.optJSONObject("head") == null || ekabs.optJSONObject("data") == null) {
                    return reply(ex, 400, error("E_VALIDATION", "schema.ekabs_v0 mit head und data erwartet"))
                }
                receipts[id] = body
                reply(ex, 200, JSONObject().put("_id", id)
                    .put("public_link", JSONObject().put("href", "$backendUrl/public/$id")))
            }
            path.startsWith("/api/v1/") -> dsfinvk(ex, method, path.removePrefix("/api/v1/"), id, body)
            path.startsWith("/einvoice/") -> {
                if (ex.requestHeaders.getFirst("X-Api-Version").isNullOrBlank()) {
                    return reply(ex, 400, error("E_API_VERSION", "X-Api-Version fehlt"))
                }
                einvoice(ex, method, path.removePrefix("/einvoice/"), id, body)
            }
            else -> reply(ex, 404, error("E_NOT_FOUND", "$method $path"))
        }
    }

    private fun signIn(ex: HttpExchange, body: JSONObject) {
        val byRefresh = body.has("refresh_token") && refreshTokens.remove(body.getString("refresh_token"))
        if (!byRefresh && (body.optString("api_key") != apiKey || body.optString("api_secret") != apiSecret)) {
            return reply(ex, 401, error("E_UNAUTHORIZED", "API-Key/Secret ungültig"))
        }
        val refresh = UUID.randomUUID().toString().also { refreshTokens += it }
        reply(ex, 200, JSONObject().put("access_token", issueToken())
            .put("access_token_expires_in", 300).put("refresh_token", refresh))
    }

    private fun issueToken(): String {
        signIns++
        return UUID.randomUUID().toString().also { accessTokens += it }
    }

    private fun dsfinvk(ex: HttpExchange, method: String, path: String, id: String, body: JSONObject) {
        when {
            method == "PUT" && path.startsWith("cash_registers/") -> {
                if (body.optJSONObject("cash_register_type")?.optString("tss_id").isNullOrBlank()) {
                    return reply(ex, 400, error("E_VALIDATION", "cash_register_type.tss_id fehlt"))
                }
                cashRegisters[id] = body.put("client_id", id)
                reply(ex, 200, body)
            }
            method == "PUT" && path.startsWith("cash_point_closings/") -> {
                if (body.optString("client_id") !in cashRegisters) {
                    return reply(ex, 404, error("E_CASH_REGISTER_NOT_FOUND", "Kasse ${body.optString("client_id")} unbekannt"))
                }
                if ((body.optJSONArray("transactions")?.length() ?: 0) == 0) {
                    return reply(ex, 400, error("E_VALIDATION", "Kassenabschluss ohne Transaktionen"))
                }
                closings[id] = body.put("closing_id", id).put("state", "PENDING")
                reply(ex, 200, body)
            }
            method == "PUT" && path.startsWith("exports/") -> {
                val from = body.optLong("start_date"); val to = body.optLong("end_date")
                val ids = closings.filterValues { it.optJSONObject("head")?.optLong("export_creation_date") in from..to }.keys
                exports[id] = body.put("export_id", id).put("state", "COMPLETED")
                    .put("cash_point_closings", JSONArray(ids.toList()))
                reply(ex, 200, exports.getValue(id))
            }
            method == "GET" && path.startsWith("exports/") ->
                exports[id]?.let { reply(ex, 200, it) } ?: reply(ex, 404, error("E_NOT_FOUND", "Export unbekannt"))
            else -> reply(ex, 404, error("E_NOT_FOUND", "$method $path"))
        }
    }

    private fun einvoice(ex: HttpExchange, method: String, path: String, id: String, body: JSONObject) {
        when {
            method == "GET" && path.startsWith("systems/") ->
                systems[id]?.let { reply(ex, 200, JSONObject().put("content", it)) }
                    ?: reply(ex, 404, error("E_NOT_FOUND", "System unbekannt"))
            method == "GET" && path.startsWith("records/") ->
                records[id]?.let { reply(ex, 200, JSONObject().put("content", it)) }
                    ?: reply(ex, 404, error("E_NOT_FOUND", "Datensatz unbekannt"))
            method == "POST" && path == "records" -> {
                // A repeated idempotency key gets the first answer again and creates nothing.
                val key = ex.requestHeaders.getFirst("X-Idempotency-Key")
                key?.let { answersByIdempotencyKey[it] }?.let { return reply(ex, 200, it) }
                val c = body.optJSONObject("content") ?: JSONObject()
                val record = when (c.optString("type")) {
                    "INTENTION" -> {
                        if (c.optJSONObject("system")?.optString("id") !in systems) {
                            return reply(ex, 404, error("E_NOT_FOUND", "System unbekannt"))
                        }
                        JSONObject(c.toString()).put("state", "OPEN")
                    }
                    "TRANSACTION" -> {
                        val intention = records[c.optJSONObject("record")?.optString("id")]
                        if (intention == null || intention.optString("state") != "OPEN") {
                            return reply(ex, 409, error("E_RECORD_STATE", "Keine offene Intention"))
                        }
                        if (c.optJSONObject("operation")?.optString("type") != "INVOICE") {
                            return reply(ex, 400, error("E_VALIDATION", "operation.type INVOICE erwartet"))
                        }
                        intention.put("state", "COMPLETED")
                        JSONObject(c.toString()).put("state", "ACCEPTED")
                    }
                    else -> return reply(ex, 400, error("E_VALIDATION", "content.type unbekannt"))
                }
                val recordId = UUID.randomUUID().toString()
                records[recordId] = record.put("id", recordId)
                val answer = JSONObject().put("content", JSONObject().put("id", recordId)
                    .put("type", record.getString("type")).put("state", record.getString("state")))
                key?.let { answersByIdempotencyKey[it] = answer }
                reply(ex, 200, answer)
            }
            else -> reply(ex, 404, error("E_NOT_FOUND", "$method $path"))
        }
    }

    private fun error(code: String, message: String) = JSONObject().put("code", code).put("message", message)

    private fun reply(ex: HttpExchange, status: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
