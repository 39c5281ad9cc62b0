/*
 * Obtains and caches a fiskaly bearer token and wraps authenticated HTTP calls against the API.
 * accessToken reuses the cached token until shortly before expiry; otherwise it posts to /auth
 * with the refresh token or with key and secret, and falls back to key and secret once if the
 * refresh attempt is rejected. call builds each request through the caller's lambda, attaches the
 * token, and on a 401 forces re-authentication and repeats once. parse turns every response into a
 * JSONObject or a FiskalyApiException. Token fields are volatile and accessToken is synchronized,
 * so concurrent callers share one session.
 */
package com.dalvaria.pos.compliance.fiskaly

import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * Verwaltet die fiskaly-Authentifizierung (Access-/Refresh-Token) und führt
 * authentifizierte Aufrufe gegen die fiskaly-API aus.
 **/
class FiskalyTokenSession(
    /** Basis-URL, an die die API-Pfade angehängt werden. */
    val baseUrl: String,
    /** Aktuell hinterlegte Credentials — wir lesen sie bei jedem Aufruf neu. */
    private val credentialsProvider: () -> FiskalyCredentials?,
    /** Optional für Tests/Injektionen; Default eine frische Instanz mit festen Timeouts. */
    http: OkHttpClient? = null,
    /** Zeitprovider in Sekunden. */
    private val clock: () -> Long = { System.currentTimeMillis() / 1000 },
) {
    val http: OkHttpClient = http ?: OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /* Zustand des aktiven fiskaly-Accesstokens. */
    @Volatile private var token: String? = null
    @Volatile private var refresh: String? = null
    @Volatile private var expiresAt: Long = 0
    /* Welcher API-Key der Session noch zugrunde liegt (Re-Auth bei Credential-Wechsel). */
    @Volatile private var tokenKey: String? = null

    val isConfigured: Boolean get() = credentialsProvider()?.isComplete == true

    /**
     * Liefert ein gültiges Bearer-Token, aktualisiert oder authentifiziert, falls nötig.
     */
    @Synchronized
    fun accessToken(force: Boolean = false): String {
        val creds = credentialsProvider()?.takeIf { it.isComplete }
            ?: throw TseNotConfiguredException("fiskaly API-Key/Secret nicht hinterlegt")
        val now = clock()
        val haveToken = token
        // The token is reused only until 60 seconds before expiry, e.g. expiresAt 1300 and now
        // 1240 gives 1240 < 1240, false, so it renews; a changed API key also invalidates it.
        if (haveToken != null && !force && tokenKey == creds.apiKey && now < expiresAt - 60) {
            return haveToken
        }
        // Refresh-Token nutzen, sonst mit API-Key/Secret anmelden.
        val body = JSONObject()
        val r = refresh
        // A forced call or a changed API key skips the refresh token and logs in with key and
        // secret.
        if (!force && r != null && tokenKey == creds.apiKey) {
            body.put("refresh_token", r)
        } else {
            body.put("api_key", creds.apiKey).put("api_secret", creds.apiSecret)
        }

        val req = Request.Builder()
            .url(baseUrl.trimEnd('/') + "/auth")
            .post(body.toString().toRequestBody(JSON))
            .build()
        val rsp = try {
            http.newCall(req).execute().use { parse(it) }
        } catch (e: FiskalyApiException) {
            // Abgelaufener / ungültiger Refresh-Token → erneut mit API-Key/Secret anmelden.
            if (body.has("refresh_token")) {
                refresh = null
                return accessToken(force = true)
            }
            throw e
        }
        token = rsp.getString("access_token")
        // Expiry counts from the time read before the request, defaulting to 300 seconds when the
        // field is absent.
        expiresAt = now + rsp.optLong("access_token_expires_in", 300)
        // A missing or blank refresh token is stored as null, so the next renewal uses key and
        // secret.
        refresh = rsp.optString("refresh_token").takeIf { it.isNotBlank() }
        tokenKey = creds.apiKey
        return token!!
    }

    fun call(build: (Request.Builder) -> Request.Builder, path: String): JSONObject {
        val req = build(Request.Builder().url(baseUrl.trimEnd('/') + "/" + path.trimStart('/')))
            .header("Authorization", "Bearer ${accessToken()}")
            .build()
        // Any non-401 response is parsed and returned from inside use; a 401 response is closed
        // before the retry.
        http.newCall(req).execute().use { if (it.code != 401) return parse(it) }
        // 401 = Token abgelehnt — neu anmelden und einmal wiederholen.
        val retry = build(Request.Builder().url(baseUrl.trimEnd('/') + "/" + path.trimStart('/')))
            .header("Authorization", "Bearer ${accessToken(force = true)}")
            .build()
        // A second 401 reaches parse and is thrown as FiskalyApiException.
        return http.newCall(retry).execute().use { parse(it) }
    }

    companion object {
        val JSON: MediaType = "application/json; charset=utf-8".toMediaType()

        fun parse(r: Response): JSONObject {
            val text = r.body?.string().orEmpty()
            if (!r.isSuccessful) {
                // Error bodies need not be JSON; code falls back from "code" to "error", and
                // message to the first 300 characters of the raw text.
                val err = runCatching { JSONObject(text) }.getOrNull()
                throw FiskalyApiException(
                    httpStatus = r.code,
                    code = err?.optString("code")?.takeIf { it.isNotBlank() }
                        ?: err?.optString("error")?.takeIf { it.isNotBlank() },
                    message = err?.optString("message")?.takeIf { it.isNotBlank() } ?: text.take(300),
                )
            }
            // A successful empty body yields an empty object rather than a parse error.
            return if (text.isBlank()) JSONObject() else JSONObject(text)
        }
    }
}
