// Stands in for the remote-support backend (POST /api/v1/support/poll under
// BuildConfig.BACKEND_BASE_URL). A plain stand-in that lets the till's poll loop run: it answers
// polls, records what the till sends (diagnostics, consent decisions, command results) and hands on
// only the support requests and commands that a test puts into it. HTTPS on 127.0.0.1 with the
// certificate of LocalTls.
package com.dalvaria.stubs

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class RemoteSupportBackendStandIn(baseUrl: String) : AutoCloseable {
    /** Bodies of all polls received, in order. */
    val polls = CopyOnWriteArrayList<JSONObject>()
    /** Command results reported by the till. */
    val results = CopyOnWriteArrayList<JSONObject>()

    private var request: JSONObject? = null
    private var session: JSONObject? = null
    private val commands = mutableListOf<JSONObject>()
    private var nextCommandId = 1L

    /** Puts a support request in; the next poll hands it on until the till decides. */
    @Synchronized
    fun offerRequest(sessionId: Long, reason: String, minutes: Int) {
        request = JSONObject().put("id", sessionId).put("reason", reason).put("minutes", minutes)
    }

    /** Queues a command; the next poll hands it on once. */
    @Synchronized
    fun queueCommand(cmd: String) {
        commands.add(JSONObject().put("id", nextCommandId++).put("cmd", cmd))
    }

    @Synchronized
    private fun answer(poll: JSONObject): JSONObject {
        polls.add(poll)
        poll.optJSONArray("results")?.let { for (i in 0 until it.length()) results.add(it.getJSONObject(i)) }
        if (poll.has("session_id")) {
            val id = poll.getLong("session_id")
            val offered = request?.takeIf { it.getLong("id") == id }
            when (poll.optString("decision")) {
                "zugelassen" -> if (offered != null) {
                    session = JSONObject().put("id", id).put("reason", offered.optString("reason"))
                        .put("until", System.currentTimeMillis() + offered.optInt("minutes", 60) * 60_000L)
                    request = null
                }
                else -> {
                    if (offered != null) request = null
                    if (session?.getLong("id") == id) session = null
                }
            }
        }
        val out = JSONObject().put("interval_s", 5)
        session?.let { out.put("session", it) } ?: request?.let { out.put("request", it) }
        out.put("commands", JSONArray(commands.toList()))
        commands.clear()
        return out
    }

    private val server: HttpsServer = URI(baseUrl).let { uri ->
        HttpsServer.create(InetSocketAddress(uri.host, uri.port), 0).apply {
            httpsConfigurator = HttpsConfigurator(LocalTls.serverContext)
            createContext("/api/v1/support/poll") { ex ->
                val body = ex.requestBody.use { String(it.readBytes(), Charsets.UTF_8) }
                val poll = runCatching { JSONObject(body) }.getOrNull()
                val (code, text) = if (ex.requestMethod != "POST" || poll == null) 400 to "{}"
                else 200 to answer(poll).toString()
                val bytes = text.toByteArray(Charsets.UTF_8)
                ex.responseHeaders.add("Content-Type", "application/json")
                ex.sendResponseHeaders(code, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
    }

    init {
        LocalTls.trustInThisJvm()
    }

    override fun close() = server.stop(0)
}
