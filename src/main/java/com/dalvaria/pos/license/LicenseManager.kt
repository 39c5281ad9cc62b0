/*
 * Keeps the app's license state from a server-signed token, and publishes it as a StateFlow.
 * activate and check post the key and device data to the license server, one call at a time under
 * a mutex. A token is stored only after its ECDSA signature verifies and it names this device and
 * key. evaluate re-verifies the stored token on every refresh and derives the state in a fixed
 * order: device match, stored block, clock plausibility, then the expiry windows.
 */
package com.dalvaria.pos.license

import com.dalvaria.pos.security.SecretStore
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * Lizenzzustand der App mit signierter Offline-Lizenz: Aktivieren/Prüfen schickt
 * Schlüssel + Geräte-ID an den Lizenzserver, speichert das signierte token nur nach
 * erfolgreicher ECDSA-Verifikation mit dem einkompilierten Public Key.
 */
class LicenseManager(
    private val secretStore: SecretStore,
    private val deviceId: String,
    private val deviceModel: String,
    private val appVersionName: String,
    private val appVersionCode: Int,
    publicKeyBase64: String,
    /** Standard-Lizenzserver; kann in den Einstellungen überschrieben werden. */
    private val defaultServerUrl: String,
    private val transport: LicenseTransport,
    private val clock: () -> Long = { System.currentTimeMillis() },
) {
    // A missing or unparsable key becomes null rather than failing construction; verify then
    // rejects every token, so no license can become ACTIVE.
    private val publicKey: PublicKey? = try {
        KeyFactory.getInstance("EC").generatePublic(
            X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyBase64.trim())),
        )
    } catch (_: Throwable) {
        null
    }

    // IDs shorter than 12 characters are returned whole.
    val deviceIdShort: String get() = deviceId.take(12)

    /** Lizenzserver-URL: in den Einstellungen gespeichert, sonst der integrierte Default. */
    var serverUrl: String
        get() = secretStore.get(K_SERVER)?.takeIf { it.isNotBlank() } ?: defaultServerUrl
        set(v) = secretStore.put(K_SERVER, v.trim().trimEnd('/').takeIf { it.isNotBlank() })

    // Only the URL scheme prefix is checked; the rest of the URL is not validated.
    val isServerConfigured: Boolean get() = serverUrl.startsWith("https://") || serverUrl.startsWith("http://")

    private val mutex = Mutex()
    // The first value is computed during construction, so publicKey must be declared above this
    // line for evaluate to see it initialized.
    private val _info = MutableStateFlow(evaluate())
    val info: StateFlow<LicenseInfo> = _info.asStateFlow()

    // evaluate can also write the seen-clock mark, so refreshing touches storage as well as the
    // flow.
    fun refreshState(): LicenseInfo = evaluate().also { _info.value = it }

    /** Ist laut gespeicherter, gültig signierter Lizenz die nächste Prüfung (next_check) fällig. */
    fun isCheckDue(): Boolean {
        // With no verifiable stored token nothing is due; a missing next_check reads as 0, so any
        // real clock makes the check due.
        val payload = storedPayload() ?: return false
        return clock() >= payload.optLong("next_check", 0L)
    }

    // The key is normalized first; call still rejects it if it does not match the key format
    // afterwards.
    suspend fun activate(licenseKey: String): Result<LicenseInfo> = call("activate", normalizeKey(licenseKey))

    /** Prüft den gespeicherten Lizenzschlüssel erneut mit dem Lizenzserver. */
    suspend fun check(): Result<LicenseInfo> {
        // A stored key is always one the server accepted, because K_KEY is written only after a
        // verified success.
        val key = secretStore.get(K_KEY)
            ?: return Result.failure(IllegalStateException("Noch kein Lizenzschlüssel eingegeben."))
        return call("check", key)
    }

    /** Entfernt den lokalen Lizenzstand. */
    fun clear() {
        // K_SEEN and K_SERVER survive, so the clock high-water mark still applies after a later
        // reactivation.
        listOf(K_KEY, K_TOKEN, K_SIG, K_BLOCK, K_MSG, K_UPDATE).forEach { secretStore.put(it, null) }
        refreshState()
    }

    // The mutex serializes activate and check, so two responses cannot interleave their writes to
    // the stored key, token and signature.
    private suspend fun call(endpoint: String, key: String): Result<LicenseInfo> = withContext(Dispatchers.IO) {
        mutex.withLock {
            if (!isServerConfigured) {
                return@withLock Result.failure(IllegalStateException("Kein Lizenzserver eingestellt."))
            }
            if (!KEY_REGEX.matches(key)) {
                return@withLock Result.failure(
                    IllegalArgumentException("Der Lizenzschlüssel hat das Format GT-XXXXX-XXXXX-XXXXX-XXXXX."),
                )
            }
            // Model and version strings are cut to 80 and 40 characters before sending.
            val body = JSONObject()
                .put("license_key", key)
                .put("device_id", deviceId)
                .put("model", deviceModel.take(80))
                .put("app_version", appVersionName.take(40))
                .put("app_version_code", appVersionCode)
                .toString()
            // A transport exception leaves stored data untouched; state is only re-evaluated, so
            // offline and grace windows keep counting from the last token.
            val (status, raw) = try {
                transport.post("$serverUrl/api/v1/$endpoint", body)
            } catch (_: Exception) {
                refreshState()
                return@withLock Result.failure(
                    IllegalStateException("Lizenzserver nicht erreichbar. Bitte Internetverbindung prüfen."),
                )
            }
            // A body that is not JSON gives null here, which leads to the generic error with the
            // HTTP status.
            val json = runCatching { JSONObject(raw) }.getOrNull()
            if (status == 200 && json?.optBoolean("ok") == true) {
                val tokenB64 = json.getString("token")
                val sigB64 = json.getString("signature")
                val token = verify(tokenB64, sigB64)
                    ?: return@withLock Result.failure(SecurityException("Antwort des Lizenzservers konnte nicht bestätigt werden."))
                // A validly signed token for another device or another key is refused and not
                // stored.
                if (token.optString("dev") != deviceId || token.optString("lic") != key) {
                    return@withLock Result.failure(SecurityException("Antwort des Lizenzservers passt nicht zu diesem Gerät."))
                }
                secretStore.put(K_KEY, key)
                secretStore.put(K_TOKEN, tokenB64)
                secretStore.put(K_SIG, sigB64)
                // Clearing the block and message here means a successful check lifts an earlier
                // hard block.
                secretStore.put(K_BLOCK, null)
                secretStore.put(K_MSG, null)
                secretStore.put(K_UPDATE, json.optJSONObject("update")?.toString())
                // Raising the seen mark to the current time keeps the clock check anchored to the
                // latest confirmed contact.
                bumpSeenClock()
                return@withLock Result.success(refreshState())
            }
            // Failures other than the block reasons below leave the stored token as it was.
            val reason = json?.optString("reason") ?: ""
            val message = json?.optString("message")?.takeIf { it.isNotBlank() }
                ?: "Lizenzserver meldet Fehler $status."
            if (endpoint == "check" && reason in BLOCK_REASONS) {
                // Nur harte Sperren aus der Serverantwort einer Prüfung werden gemerkt.
                secretStore.put(K_BLOCK, reason)
                secretStore.put(K_MSG, message)
            }
            refreshState()
            Result.failure(IllegalStateException(message))
        }
    }

    // The signature covers the raw decoded token bytes, which are parsed as UTF-8 JSON only after
    // they verify. Bad Base64, a null key, a failed signature or non-JSON content all yield null.
    private fun verify(tokenB64: String, sigB64: String): JSONObject? = try {
        val tokenBytes = Base64.getDecoder().decode(tokenB64)
        val verifier = Signature.getInstance("SHA256withECDSA")
        verifier.initVerify(publicKey ?: return null)
        verifier.update(tokenBytes)
        if (verifier.verify(Base64.getDecoder().decode(sigB64))) {
            JSONObject(String(tokenBytes, Charsets.UTF_8))
        } else {
            null
        }
    } catch (_: Throwable) {
        null
    }

    // Both token and signature must be present; otherwise nothing counts as stored.
    private fun storedPayload(): JSONObject? {
        val token = secretStore.get(K_TOKEN) ?: return null
        val sig = secretStore.get(K_SIG) ?: return null
        return verify(token, sig)
    }

    // The mark only moves forward; a missing or non-numeric value counts as 0.
    private fun bumpSeenClock() {
        val now = clock()
        val seen = secretStore.get(K_SEEN)?.toLongOrNull() ?: 0L
        if (now > seen) secretStore.put(K_SEEN, now.toString())
    }

    private fun evaluate(): LicenseInfo {
        val key = secretStore.get(K_KEY) ?: ""
        // The key may still be stored without a token, but this case reports NOT_ACTIVATED without
        // it.
        if (secretStore.get(K_TOKEN) == null) return LicenseInfo(LicenseState.NOT_ACTIVATED)
        val payload = storedPayload()
            ?: return LicenseInfo(
                LicenseState.INVALID,
                key,
                message = "Die gespeicherte Lizenz ist beschädigt. Bitte erneut aktivieren.",
            )
        // Verfügbares Update aus der zuletzt bestätigten Antwort. Nur
        // anzeigen, wenn die Build-Nummer wirklich neuer ist als die installierte.
        val update = secretStore.get(K_UPDATE)
            ?.let {
                // A malformed update entry, or one without version_code or url, is dropped instead
                // of failing evaluation.
                runCatching {
                    val j = JSONObject(it)
                    AppUpdate(
                        versionCode = j.getInt("version_code"),
                        versionName = j.optString("version_name"),
                        url = j.getString("url"),
                    )
                }.getOrNull()
            }
            ?.takeIf { it.versionCode > appVersionCode }
        // lastCheck is the token's issued time; the clock check below also compares against it.
        var info = LicenseInfo(
            state = LicenseState.ACTIVE,
            licenseKey = key,
            customer = payload.optString("customer"),
            plan = payload.optString("plan"),
            paidUntil = payload.optLong("paid_until"),
            graceUntil = payload.optLong("grace_until"),
            offlineUntil = payload.optLong("offline_until"),
            lastCheck = payload.optLong("issued"),
            update = update,
        )
        if (payload.optString("dev") != deviceId) {
            return info.copy(state = LicenseState.INVALID, message = "Die Lizenz gehört zu einem anderen Gerät.")
        }
        // A stored block takes priority over every time-based state.
        secretStore.get(K_BLOCK)?.let {
            return info.copy(state = LicenseState.BLOCKED, message = secretStore.get(K_MSG))
        }
        val now = clock()
        // Manipulationsschutz: Uhr darf nicht mehr als die Toleranz hinter zuletzt gesehene Zeitpunkte zurückfallen.
        val seen = secretStore.get(K_SEEN)?.toLongOrNull() ?: 0L
        // Example: seen = 100,000,000 and now = 70,000,000 gives 70,000,000 + 21,600,000 =
        // 91,600,000, which is below seen, so the clock is suspect.
        val clockSuspect = now + CLOCK_TOLERANCE_MS < seen || now + CLOCK_TOLERANCE_MS < info.lastCheck
        if (clockSuspect) {
            return info.copy(
                state = LicenseState.OFFLINE_TOO_LONG,
                message = "Die Uhrzeit des Geräts stimmt nicht. Bitte Datum/Uhrzeit prüfen und online bestätigen.",
            )
        }
        // This point is reached only when the clock is plausible, so the seen mark is never pushed
        // from a rolled-back time.
        bumpSeenClock()
        // The first matching branch wins. With paidUntil 100, offlineUntil 200 and graceUntil 300:
        // now 150 gives GRACE, now 250 gives OFFLINE_TOO_LONG, and now 350 gives EXPIRED.
        when {
            now > info.graceUntil -> info = info.copy(
                state = LicenseState.EXPIRED,
                message = "Das Abo ist abgelaufen. Belege und Exporte bleiben verfügbar.",
            )
            now > info.offlineUntil -> info = info.copy(
                state = LicenseState.OFFLINE_TOO_LONG,
                message = "Die Lizenz konnte zu lange nicht geprüft werden. Bitte mit dem Internet verbinden.",
            )
            now > info.paidUntil -> info = info.copy(
                state = LicenseState.GRACE,
                message = "Das Abo ist abgelaufen. Bitte Zahlung prüfen, sonst wird die Kasse gesperrt.",
            )
        }
        return info
    }

    companion object {
        /**
         * The prefix GT is followed by four groups of a dash and five uppercase letters or digits.
         */
        private val KEY_REGEX = Regex("^GT(-[A-Z0-9]{5}){4}\$")
        /**
         * Only these reasons, returned by a check, are stored as a persistent block.
         */
        private val BLOCK_REASONS = setOf("blocked", "device_removed", "unknown_key")
        private const val K_SERVER = "license.server"
        private const val K_KEY = "license.key"
        private const val K_TOKEN = "license.token"
        private const val K_SIG = "license.sig"
        private const val K_SEEN = "license.seen"
        private const val K_BLOCK = "license.block"
        private const val K_MSG = "license.msg"
        private const val K_UPDATE = "license.update"
        /**
         * Six hours in milliseconds, which is 21,600,000.
         */
        private const val CLOCK_TOLERANCE_MS = 6 * 3_600_000L

        /** Schlüsselformat normalisieren (Leerzeichen/Kleinschreibung korrigieren). */
        fun normalizeKey(input: String): String {
            // Example: "gt abcde 12345 fghij 67890" becomes ABCDE12345FGHIJ67890 here, then
            // GT-ABCDE-12345-FGHIJ-67890 below.
            val body = input.uppercase().filter { it.isLetterOrDigit() }.removePrefix("GT")
            // Any other length returns the trimmed, uppercased input, which the format check in
            // call then rejects unless it already matches.
            return if (body.length == 20) "GT-" + body.chunked(5).joinToString("-") else input.trim().uppercase()
        }
    }
}
