// Stands in for: the DalvaRia sync server that tills and handhelds share (secret `sync.url`, set
// through ServerDataSyncManager.updateServerConfig): GET /api/v1/health, POST /api/v1/sync/push,
// GET /api/v1/sync/pull?since=&deviceId=, and PUT/GET /api/v1/backups/{id} (BackupManager).
// A small HTTPS server on 127.0.0.1 presenting LocalTls's certificate. Every request needs
// "Authorization: Bearer <device token>". Pushed changes are kept per (kind, id), the newest
// updatedAt winning, and each kept change gets the next server cursor; pull serves the changes after
// `since` in cursor order, paged. Backups are kept as uploaded (checked against X-Content-SHA256).
package com.dalvaria.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class SyncServerStandIn(private val deviceToken: String, private val pageSize: Int = 100) : Closeable {
    /** Every change pushed, as received, with "originDeviceId" added. */
    val pushed = CopyOnWriteArrayList<JSONObject>()
    /** Uploaded backups by id. */
    val backups = ConcurrentHashMap<String, ByteArray>()

    private val kept = LinkedHashMap<String, JSONObject>() // "kind/id" -> newest change (with "cursor")
    private var cursor = 0L

    private val server = HttpsServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).apply {
        httpsConfigurator = HttpsConfigurator(LocalTls.serverContext)
        createContext("/api/v1/") { ex -> try { handle(ex) } catch (e: Exception) { reply(ex, 400, "{}") } finally { ex.close() } }
        start()
    }

    init {
        LocalTls.trustInThisJvm()
    }

    val url: String get() = "https://127.0.0.1:${server.address.port}"

    override fun close() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        if (ex.requestHeaders.getFirst("Authorization") != "Bearer $deviceToken") return reply(ex, 401, "{}")
        val path = ex.requestURI.path
        when {
            path == "/api/v1/health" -> reply(ex, 200, JSONObject().put("status", "ok").toString())
            path == "/api/v1/sync/push" && ex.requestMethod == "POST" -> {
                val body = JSONObject(String(ex.requestBody.readBytes(), Charsets.UTF_8))
                reply(ex, 200, JSONObject().put("accepted", JSONArray(push(body))).toString())
            }
            path == "/api/v1/sync/pull" && ex.requestMethod == "GET" -> {
                val q = query(ex.requestURI.rawQuery)
                reply(ex, 200, pull(q["since"]?.toLongOrNull() ?: 0L).toString())
            }
            path.startsWith("/api/v1/backups/") -> {
                val id = path.removePrefix("/api/v1/backups/")
                when (ex.requestMethod) {
                    "PUT" -> {
                        val bytes = ex.requestBody.readBytes()
                        val sum = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
                        val claimed = ex.requestHeaders.getFirst("X-Content-SHA256")
                        if (claimed != null && !claimed.equals(sum, ignoreCase = true)) return reply(ex, 400, "{}")
                        backups[id] = bytes
                        reply(ex, 201, "{}")
                    }
                    "GET" -> backups[id]?.let { reply(ex, 200, it, "application/octet-stream") } ?: reply(ex, 404, "{}")
                    else -> reply(ex, 405, "{}")
                }
            }
            else -> reply(ex, 404, "{}")
        }
    }

    /** Takes a push body; returns the seqs accepted (all well-formed changes). */
    @Synchronized
    private fun push(body: JSONObject): List<Long> {
        val origin = body.getString("deviceId")
        val changes = body.getJSONArray("changes")
        return (0 until changes.length()).map { i ->
            val c = JSONObject(changes.getJSONObject(i).toString()).put("originDeviceId", origin)
            pushed.add(c)
            val key = c.getString("kind") + "/" + c.getString("id")
            val old = kept[key]
            // Newest wins: an older change than the one kept is accepted but not served.
            if (old == null || c.getLong("updatedAt") >= old.getLong("updatedAt")) {
                kept.remove(key)
                kept[key] = c.put("cursor", ++cursor)
            }
            c.getLong("seq")
        }
    }

    @Synchronized
    private fun pull(since: Long): JSONObject {
        val after = kept.values.filter { it.getLong("cursor") > since }
        val page = after.take(pageSize)
        val next = page.lastOrNull()?.getLong("cursor") ?: since
        return JSONObject()
            .put("changes", JSONArray(page.map { JSONObject(it.toString()).apply { remove("seq") } }))
            .put("cursor", next.toString())
            .put("hasMore", after.size > page.size)
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun reply(ex: HttpExchange, code: Int, text: String) = reply(ex, code, text.toByteArray(Charsets.UTF_8), "application/json")

    private fun reply(ex: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }
}
