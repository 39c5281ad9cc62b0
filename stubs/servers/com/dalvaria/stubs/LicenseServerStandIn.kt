// Stands in for the licence server (activation, check-in, TSE credentials: /api/v1/activate,
// /api/v1/check, /api/v1/tse/zugang). It ALWAYS refuses: it grants no licence, signs no token and
// hands out no credentials. Plain HTTP on 127.0.0.1; the app finds it through the secret
// `license.server`.
package com.dalvaria.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

class LicenseServerStandIn : AutoCloseable {
    /** Path and body of every request received, in order. */
    val requests = CopyOnWriteArrayList<Pair<String, String>>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val body = ex.requestBody.use { String(it.readBytes(), Charsets.UTF_8) }
            requests.add(ex.requestURI.path to body)
            val answer = JSONObject()
                .put("ok", false)
                .put("reason", "refused")
                .put("message", REFUSAL)
                .put("detail", REFUSAL)
                .toString().toByteArray(Charsets.UTF_8)
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(403, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        start()
    }

    /** Value for the secret `license.server`. */
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    override fun close() = server.stop(0)

    companion object {
        const val REFUSAL = "Lizenzserver (Stand-in) vergibt keine Lizenzen."
    }
}
