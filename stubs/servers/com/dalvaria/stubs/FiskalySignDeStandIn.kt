// Stands in for: the fiskaly SIGN DE API v2 (cloud TSE, KassenSichV), which cannot be had here.
// A plain HTTP server on 127.0.0.1 (base URL `url`, for the secret `fiskaly.base_url`) with the calls
// FiskalySignDeClient makes: /auth, /tss/{id} (create, read, state changes), /tss/{id}/admin (PIN
// from PUK, admin login/logout), /tss/{id}/client/{id}, /tss/{id}/tx/{id}?tx_revision=N and
// /tss/{id}/export/{id}[/file]. It keeps TSS, clients and transactions, counts transaction numbers
// and signature counters, signs every transaction revision with the EC key pair made when its TSS
// was created, and builds the TAR export from the transactions it holds. [outage] makes every call
// answer 503 or drop the connection, so the till's offline path can be exercised.
package com.dalvaria.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class FiskalySignDeStandIn(
    private val apiKey: String = "test_key",
    private val apiSecret: String = "test_secret",
) : AutoCloseable {
    enum class Outage { NONE, HTTP_503, DROP }

    /** NONE answers normally; HTTP_503 answers every call with 503; DROP closes the connection unanswered. */
    @Volatile var outage: Outage = Outage.NONE

    class Tss(val id: String, val keys: KeyPair, val puk: String) {
        var state = "CREATED"
        var adminPin: String? = null
        var txNumber = 0L
        var signatureCounter = 0L
        val publicKey: String = Base64.getEncoder().encodeToString(keys.public.encoded)
        val serial: String = MessageDigest.getInstance("SHA-256").digest(keys.public.encoded)
            .joinToString("") { "%02x".format(it) }
        val clients = LinkedHashMap<String, String>() // client id -> serial number
        val txs = LinkedHashMap<String, Tx>()
        val exports = LinkedHashMap<String, String>() // export id -> state
    }

    class Tx(val id: String, val number: Long, val clientId: String, val timeStart: Long) {
        var revision = 0
        var state = "ACTIVE"
        var timeEnd: Long? = null
        var processType = "Kassenbeleg-V1"
        var processData = ""
        var signatureCounter = 0L
        var signature = ""
    }

    val tss = LinkedHashMap<String, Tss>()
    private val tokens = HashSet<String>()
    private val adminSessions = HashSet<String>() // "token|tssId"

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext(BASE) { ex ->
            when (outage) {
                Outage.DROP -> ex.close()
                Outage.HTTP_503 -> reply(ex, 503, JSONObject().put("code", "E_UNAVAILABLE").put("message", "Wartung"))
                Outage.NONE -> {
                    val body = ex.requestBody.use { String(it.readBytes(), Charsets.UTF_8) }
                    val result = try {
                        synchronized(this@FiskalySignDeStandIn) { route(ex, if (body.isBlank()) JSONObject() else JSONObject(body)) }
                    } catch (e: ApiError) {
                        e.status to JSONObject().put("code", e.code).put("message", e.message)
                    }
                    when (val answer = result.second) {
                        is ByteArray -> {
                            ex.responseHeaders.add("Content-Type", "application/x-tar")
                            ex.sendResponseHeaders(result.first, answer.size.toLong())
                            ex.responseBody.use { it.write(answer) }
                        }
                        else -> reply(ex, result.first, answer as JSONObject)
                    }
                }
            }
        }
        start()
    }

    /** Value for the secret `fiskaly.base_url`. */
    val url: String get() = "http://127.0.0.1:${server.address.port}$BASE"

    override fun close() = server.stop(0)

    private class ApiError(val status: Int, val code: String, message: String) : Exception(message)

    private fun reply(ex: HttpExchange, status: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange, body: JSONObject): Pair<Int, Any> {
        val path = ex.requestURI.path.removePrefix(BASE).trim('/').split('/')
        val method = ex.requestMethod
        if (path == listOf("auth") && method == "POST") return 200 to auth(body)
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        if (token == null || token !in tokens) throw ApiError(401, "E_UNAUTHORIZED", "Token ungültig")
        if (path.size < 2 || path[0] != "tss") throw ApiError(404, "E_NOT_FOUND", "Unbekannter Pfad")
        val tssId = path[1]
        if (path.size == 2 && method == "PUT") return 200 to createTss(tssId)
        val t = tss[tssId] ?: throw ApiError(404, "E_TSS_NOT_FOUND", "TSS $tssId nicht gefunden")
        val admin = "$token|$tssId"
        return when {
            path.size == 2 && method == "GET" -> 200 to tssJson(t)
            path.size == 2 && method == "PATCH" -> 200 to changeState(t, body.getString("state"), admin in adminSessions)
            path.size == 3 && path[2] == "admin" && method == "PATCH" -> {
                if (body.optString("admin_puk") != t.puk) throw ApiError(400, "E_ADMIN_PUK", "PUK falsch")
                t.adminPin = body.getString("new_admin_pin")
                200 to JSONObject()
            }
            path.size == 4 && path[2] == "admin" && path[3] == "auth" -> {
                if (t.adminPin == null || body.optString("admin_pin") != t.adminPin) {
                    throw ApiError(400, "E_ADMIN_PIN", "Admin-PIN falsch")
                }
                adminSessions += admin
                200 to JSONObject()
            }
            path.size == 4 && path[2] == "admin" && path[3] == "logout" -> { adminSessions -= admin; 200 to JSONObject() }
            path.size == 4 && path[2] == "client" -> {
                val clientId = path[3]
                if (method == "PUT") {
                    if (admin !in adminSessions) throw ApiError(403, "E_ADMIN_NOT_AUTHENTICATED", "Admin-Login nötig")
                    if (t.state != "INITIALIZED") throw ApiError(400, "E_TSS_STATE", "TSS ist ${t.state}")
                    t.clients[clientId] = body.getString("serial_number")
                }
                val serial = t.clients[clientId] ?: throw ApiError(404, "E_CLIENT_NOT_FOUND", "Client unbekannt")
                200 to JSONObject().put("_id", clientId).put("serial_number", serial)
                    .put("state", "REGISTERED").put("tss_id", t.id)
            }
            path.size == 4 && path[2] == "tx" -> {
                val tx = if (method == "PUT") {
                    val revision = ex.requestURI.query.orEmpty().split('&')
                        .firstOrNull { it.startsWith("tx_revision=") }?.substringAfter('=')?.toIntOrNull()
                        ?: throw ApiError(400, "E_REVISION", "tx_revision fehlt")
                    upsertTx(t, path[3], revision, body)
                } else t.txs[path[3]] ?: throw ApiError(404, "E_TX_NOT_FOUND", "Transaktion unbekannt")
                200 to txJson(t, tx)
            }
            path.size >= 4 && path[2] == "export" -> export(t, path[3], method, path.size == 5 && path[4] == "file")
            else -> throw ApiError(404, "E_NOT_FOUND", "Unbekannter Pfad")
        }
    }

    private fun auth(body: JSONObject): JSONObject {
        val byRefresh = body.has("refresh_token") && body.getString("refresh_token") in tokens
        val byKey = body.optString("api_key") == apiKey && body.optString("api_secret") == apiSecret
        if (!byRefresh && !byKey) throw ApiError(401, "E_UNAUTHORIZED", "API-Key oder Secret falsch")
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        tokens += access
        tokens += refresh
        return JSONObject().put("access_token", access).put("refresh_token", refresh)
            .put("access_token_expires_in", 3600)
    }

    private fun createTss(id: String): JSONObject {
        if (id in tss) throw ApiError(409, "E_TSS_EXISTS", "TSS existiert bereits")
        val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        val puk = (1..10).joinToString("") { (0..9).random().toString() }
        val t = Tss(id, keys, puk)
        tss[id] = t
        return tssJson(t).put("admin_puk", puk)
    }

    private fun changeState(t: Tss, state: String, admin: Boolean): JSONObject {
        val allowed = when (t.state to state) {
            "CREATED" to "UNINITIALIZED" -> true
            "UNINITIALIZED" to "INITIALIZED", "INITIALIZED" to "DISABLED" -> {
                if (!admin) throw ApiError(403, "E_ADMIN_NOT_AUTHENTICATED", "Admin-Login nötig")
                true
            }
            else -> t.state == state
        }
        if (!allowed) throw ApiError(400, "E_TSS_STATE", "${t.state} -> $state nicht erlaubt")
        t.state = state
        return tssJson(t)
    }

    private fun upsertTx(t: Tss, txId: String, revision: Int, body: JSONObject): Tx {
        if (t.state != "INITIALIZED") throw ApiError(400, "E_TSS_STATE", "TSS ist ${t.state}")
        val clientId = body.getString("client_id")
        if (clientId !in t.clients) throw ApiError(400, "E_CLIENT_NOT_FOUND", "Client nicht registriert")
        val state = body.getString("state")
        val existing = t.txs[txId]
        val tx = if (existing == null) {
            if (revision != 1 || state != "ACTIVE") throw ApiError(400, "E_TX_REVISION", "Neue Transaktion: Revision 1, ACTIVE")
            Tx(txId, ++t.txNumber, clientId, now()).also { t.txs[txId] = it }
        } else {
            if (revision != existing.revision + 1) throw ApiError(409, "E_TX_REVISION", "Revision ${existing.revision} liegt vor")
            if (existing.state != "ACTIVE") throw ApiError(400, "E_TX_STATE", "Transaktion ist ${existing.state}")
            existing
        }
        tx.revision = revision
        tx.state = state
        body.optJSONObject("schema")?.optJSONObject("standard_v1")?.let { processDataOf(tx, it) }
        if (state == "CANCELLED" && body.optJSONObject("schema") == null) {
            tx.processType = "Kassenbeleg-V1"
            tx.processData = "AVBelegabbruch^0.00_0.00_0.00_0.00_0.00^"
        }
        if (state != "ACTIVE") tx.timeEnd = now()
        tx.signatureCounter = ++t.signatureCounter
        tx.signature = sign(t, tx)
        return tx
    }

    /** Prozessdaten wie auf dem Beleg: Umsätze je Steuersatz (5 Sätze) und Zahlungen, bzw. Bestellpositionen. */
    private fun processDataOf(tx: Tx, schema: JSONObject) {
        schema.optJSONObject("receipt")?.let { r ->
            val perRate = VAT_RATES.associateWith { "0.00" }.toMutableMap()
            r.getJSONArray("amounts_per_vat_rate").forEachObject { perRate[it.getString("vat_rate")] = it.getString("amount") }
            val payments = ArrayList<String>()
            r.getJSONArray("amounts_per_payment_type").forEachObject {
                val type = if (it.getString("payment_type") == "CASH") "Bar" else "Unbar"
                payments += it.getString("amount") + ":" + type + (it.optString("currency_code").takeIf { c -> c.isNotBlank() }?.let { c -> ":$c" } ?: "")
            }
            tx.processType = "Kassenbeleg-V1"
            tx.processData = "${RECEIPT_TYPES[r.getString("receipt_type")] ?: "AVSonstige"}^" +
                VAT_RATES.joinToString("_") { perRate.getValue(it) } + "^" + payments.joinToString("_")
        }
        schema.optJSONObject("order")?.let { o ->
            val lines = ArrayList<String>()
            o.getJSONArray("line_items").forEachObject {
                lines += "${it.getString("quantity")};\"${it.getString("text")}\";${it.getString("price_per_unit")}"
            }
            tx.processType = "Bestellung-V1"
            tx.processData = lines.joinToString("\r")
        }
    }

    /** Signed: client;process type;process data;number;counter;start;end;algorithm (times ISO-8601 UTC). */
    private fun signedData(tx: Tx) = listOf(
        tx.clientId, tx.processType, tx.processData, tx.number, tx.signatureCounter,
        iso(tx.timeStart), iso(tx.timeEnd ?: tx.timeStart), ALGORITHM
    ).joinToString(";")

    private fun sign(t: Tss, tx: Tx): String = Base64.getEncoder().encodeToString(
        Signature.getInstance("SHA256withECDSA").run {
            initSign(t.keys.private)
            update(signedData(tx).toByteArray(Charsets.UTF_8))
            sign()
        }
    )

    private fun txJson(t: Tss, tx: Tx): JSONObject {
        val j = JSONObject().put("_id", tx.id).put("number", tx.number).put("state", tx.state)
            .put("revision", tx.revision).put("latest_revision", tx.revision)
            .put("client_id", tx.clientId).put("client_serial_number", t.clients[tx.clientId])
            .put("tss_id", t.id).put("tss_serial_number", t.serial).put("time_start", tx.timeStart)
            .put("signature", JSONObject().put("value", tx.signature).put("algorithm", ALGORITHM)
                .put("counter", tx.signatureCounter).put("public_key", t.publicKey))
            .put("log", JSONObject().put("timestamp_format", "unixTime"))
            .put("schema", JSONObject().put("raw", JSONObject().put("process_type", tx.processType)
                .put("process_data", tx.processData)))
            .put("_env", "TEST")
        tx.timeEnd?.let { end ->
            j.put("time_end", end)
            // QR-Code nach DSFinV-K: V0;Kasse;Prozesstyp;Prozessdaten;Nr;Zähler;Start;Ende;Alg;Format;Signatur;Schlüssel
            j.put("qr_code_data", listOf(
                "V0", t.clients[tx.clientId], tx.processType, tx.processData, tx.number, tx.signatureCounter,
                iso(tx.timeStart), iso(end), ALGORITHM, "unixTime", tx.signature, t.publicKey
            ).joinToString(";"))
        }
        return j
    }

    private fun tssJson(t: Tss) = JSONObject().put("_id", t.id).put("state", t.state)
        .put("serial_number", t.serial).put("public_key", t.publicKey)
        .put("certificate", "-----BEGIN CERTIFICATE-----\n(Stand-in)\n-----END CERTIFICATE-----")
        .put("signature_algorithm", ALGORITHM).put("signature_timestamp_format", "unixTime")
        .put("transaction_data_encoding", "UTF-8").put("bsi_certification_id", "BSI-K-TR-0000-STANDIN")
        .put("number_registered_clients", t.clients.size).put("max_number_registered_clients", 199)
        .put("_env", "TEST")

    private fun export(t: Tss, exportId: String, method: String, file: Boolean): Pair<Int, Any> {
        if (method == "PUT") t.exports[exportId] = "PENDING"
        val state = t.exports[exportId] ?: throw ApiError(404, "E_EXPORT_NOT_FOUND", "Export unbekannt")
        if (file) {
            if (state != "COMPLETED") throw ApiError(400, "E_EXPORT_STATE", "Export ist $state")
            return 200 to tar(t)
        }
        // Der erste Abruf nach dem Anstoßen findet den Export fertig vor.
        if (method == "GET") t.exports[exportId] = "COMPLETED"
        return 200 to JSONObject().put("_id", exportId).put("state", if (method == "GET") "COMPLETED" else state)
            .put("tss_id", t.id).put("time_request", now()).put("time_expiration", now() + 86_400 * 30)
    }

    /** TAR (ustar): the TSS public key, one log file per signed transaction revision, info.csv. */
    private fun tar(t: Tss): ByteArray {
        val out = ByteArrayOutputStream()
        fun entry(name: String, data: ByteArray) {
            val header = ByteArray(512)
            fun field(offset: Int, text: String) = text.toByteArray(Charsets.US_ASCII).copyInto(header, offset)
            field(0, name.take(99))
            field(100, "0000644")
            field(108, "0000000")
            field(116, "0000000")
            field(124, "%011o".format(data.size))
            field(136, "%011o".format(now()))
            "        ".toByteArray().copyInto(header, 148)
            header[156] = '0'.code.toByte()
            field(257, "ustar")
            field(263, "00")
            field(148, "%06o".format(header.sumOf { it.toInt() and 0xFF }) + "\u0000 ")
            out.write(header)
            out.write(data)
            out.write(ByteArray((512 - data.size % 512) % 512))
        }
        entry("TSS_${t.serial.take(16)}_X509.pem", "-----BEGIN PUBLIC KEY-----\n${t.publicKey}\n-----END PUBLIC KEY-----\n".toByteArray())
        t.txs.values.forEach { tx ->
            entry(
                "Unixt_${tx.timeEnd ?: tx.timeStart}_Sig-${tx.signatureCounter}_Log-Tra_No-${tx.number}_" +
                    "${if (tx.state == "ACTIVE") "Start" else "Finish"}_Client-${tx.clientId.take(8)}.log",
                (signedData(tx) + "\n" + tx.signature + "\n").toByteArray(Charsets.UTF_8)
            )
        }
        entry("info.csv", ("tss_id;serial;transactions\n${t.id};${t.serial};${t.txs.size}\n").toByteArray())
        out.write(ByteArray(1024))
        return out.toByteArray()
    }

    private fun JSONArray.forEachObject(block: (JSONObject) -> Unit) {
        for (i in 0 until length()) block(getJSONObject(i))
    }

    private fun now() = System.currentTimeMillis() / 1000

    private fun iso(unix: Long): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.GERMANY)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(unix * 1000))

    companion object {
        private const val BASE = "/api/v2"
        const val ALGORITHM = "SHA256withECDSA"
        private val VAT_RATES = listOf("NORMAL", "REDUCED_1", "SPECIAL_RATE_1", "SPECIAL_RATE_2", "NULL")
        private val RECEIPT_TYPES = mapOf(
            "RECEIPT" to "Beleg", "TRAINING" to "AVTraining", "TRANSFER" to "AVTransfer", "ORDER" to "AVBestellung",
            "CANCELLATION" to "AVBelegstorno", "ABORT" to "AVBelegabbruch", "BENEFIT_IN_KIND" to "AVSachbezug",
            "INVOICE" to "AVRechnung", "OTHER" to "AVSonstige"
        )
    }
}
