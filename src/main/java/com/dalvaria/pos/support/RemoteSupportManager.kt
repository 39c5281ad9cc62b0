package com.dalvaria.pos.support

import com.dalvaria.pos.license.LicenseTransport
import com.dalvaria.pos.security.SecretStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fernwartung an der Kasse: Der Server stellt Anfragen und Befehle bereit, die Kasse holt
 * sie per [pollOnce] ab. Anfragen müssen an der Kasse zugelassen werden, Befehle laufen
 * nur in einem aktiven, lokal befristeten Fenster.
 *
 * Die Diagnose kommt ausschließlich von [SupportActions].
 */
class RemoteSupportManager(
    private val secretStore: SecretStore,
    private val deviceId: String,
    private val licenseKey: () -> String?,
    private val serverUrl: () -> String,
    private val transport: LicenseTransport,
    private val actions: SupportActions,
    private val clock: () -> Long = { System.currentTimeMillis() },
) {
    private val _state = MutableStateFlow<SupportState>(SupportState.Idle)
    val state: StateFlow<SupportState> = _state.asStateFlow()

    // Serializes poll cycles so that the decision and results are not sent twice at the same time.
    private val mutex = Mutex()

    /** Lokale Entscheidung zur Session, der nächste Zyklus meldet Session-ID und Entscheidung. */
    private var decision: Pair<Long, String>? = null
    private val results = mutableListOf<JSONObject>()
    /** An der Kasse abgelehnte oder beendete Sessions, der Server darf sie nicht erneut starten. */
    private val declined = mutableSetOf<Long>()
    // Set from the UI side and read by the loop outside the mutex.
    @Volatile private var wakeUp = false

    /** Standard ist aktiviert, gespeichert wird nur das Abschalten. */
    var diagnosticsEnabled: Boolean
        get() = secretStore.get(K_DIAG) != FLAG_OFF
        set(v) = secretStore.put(K_DIAG, if (v) null else FLAG_OFF)

    // Same storage rule as diagnosticsEnabled, so any stored value other than FLAG_OFF reads as
    // allowed.
    var remoteAllowed: Boolean
        get() = secretStore.get(K_REMOTE) != FLAG_OFF
        set(v) {
            secretStore.put(K_REMOTE, if (v) null else FLAG_OFF)
            // Switching off ends an active session locally and reports it as ended.
            if (!v) {
                (_state.value as? SupportState.Active)?.let { decision = it.sessionId to "beendet" }
                _state.value = SupportState.Idle
            }
            wakeUp = true
        }

    fun accept() {
        val r = _state.value as? SupportState.Request ?: return
        decision = r.sessionId to "zugelassen"
        // The window ends at the local time plus the requested minutes, so 30 minutes adds
        // 1,800,000 ms.
        _state.value = SupportState.Active(r.sessionId, clock() + r.minutes * 60_000L, r.reason)
        SupportLog.info("Fernwartung", "an der Kasse zugelassen")
        wakeUp = true
    }

    fun decline() {
        val r = _state.value as? SupportState.Request ?: return
        decision = r.sessionId to "abgelehnt"
        declined.add(r.sessionId)
        _state.value = SupportState.Idle
        SupportLog.info("Fernwartung", "an der Kasse abgelehnt")
        wakeUp = true
    }

    fun end() {
        val a = _state.value as? SupportState.Active ?: return
        decision = a.sessionId to "beendet"
        // Beendete Session vermerken, damit ein späterer Poll sie nicht wieder aufnimmt.
        declined.add(a.sessionId)
        _state.value = SupportState.Idle
        SupportLog.info("Fernwartung", "an der Kasse beendet")
        wakeUp = true
    }

    /**
     * Ein Poll-Zyklus. Liefert, wie lange bis zum nächsten Zyklus gewartet werden darf.
     */
    suspend fun pollOnce(): Long = withContext(Dispatchers.IO) {
        mutex.withLock {
            // Without a license key nothing is sent and the loop waits the idle interval.
            val base = licenseKey()?.takeIf { it.isNotBlank() } ?: return@withContext IDLE_MS
            val url = serverUrl().trimEnd('/')
            // Any server URL that is not http or https is skipped without a request.
            if (!url.startsWith("https://") && !url.startsWith("http://")) return@withContext IDLE_MS

            // Lokale Autorität über die eigene Uhr, nie über die Antwort.
            (_state.value as? SupportState.Active)?.let {
                // An expired window is dropped before the poll, so the server sees no stale
                // session.
                if (clock() > it.until) _state.value = SupportState.Idle
            }

            val body = JSONObject()
                .put("license_key", base)
                .put("device_id", deviceId)
                .put("remote_allowed", remoteAllowed)

            body.put("diag", if (!diagnosticsEnabled) {
                JSONObject().put("diag_enabled", false)
            } else {
                // If the diagnostics fail, an empty object is sent that still has diag_enabled set
                // to true.
                runCatching { actions.diagnostics() }.getOrElse { JSONObject() }
                    .put("diag_enabled", true)
            })

            // Entscheidung und Befehlsergebnisse mitschicken, geleert wird erst nach
            // erfolgreicher Antwort.
            val pending = decision
            pending?.let { (id, act) ->
                body.put("session_id", id).put("decision", act)
            }
            val sent = synchronized(results) { results.toList() }
            if (sent.isNotEmpty()) body.put("results", JSONArray(sent))

            val resp = try {
                transport.post("$url/api/v1/support/poll", body.toString())
            } catch (_: Exception) {
                return@withContext IDLE_MS // stilles Backoff, der nächste Zyklus probiert erneut
            }
            if (resp.first != 200) return@withContext IDLE_MS

            // Clear the decision only if it is still the one that was sent, so an accept, decline
            // or end made during the request is reported on the next cycle.
            if (pending != null && decision == pending) decision = null
            // Remove only the snapshot that was sent; results added meanwhile stay queued for the
            // next poll.
            synchronized(results) { results.removeAll(sent.toSet()) }

            val json = runCatching { JSONObject(resp.second) }.getOrNull()
                ?: return@withContext IDLE_MS

            // Antwort nur anwenden, wenn die Freigabe inzwischen nicht abgeschaltet wurde.
            val req = json.optJSONObject("request")
            val sess = json.optJSONObject("session")

            // Read again after the response, because the setter may have switched remote access
            // off while the request was running.
            if (!remoteAllowed) {
                _state.value = SupportState.Idle
            } else if (sess != null) {
                val id = sess.getLong("id")
                val live = _state.value
                if (id !in declined && live is SupportState.Active && live.sessionId == id) {
                    // Das Ende darf der Server nur verkürzen, nie verlängern.
                    val until = minOf(sess.optLong("until"), live.until)
                    _state.compareAndSet(live, SupportState.Active(id, until, SupportScrubber.scrub(sess.optString("reason"), 140)))
                } else if (id !in declined && decision == null && _state.value !is SupportState.Active) {
                    // Der Server kennt eine Session, die hier nicht läuft: als beendet melden,
                    // sofern keine lokale Entscheidung aussteht.
                    decision = id to "beendet"
                    wakeUp = true
                }
            } else if (req != null) {
                val id = req.getLong("id")
                // Eine abgelehnte oder an der Kasse beendete Session startet nie neu, auch
                // wenn der Server sie erneut anbietet.
                if (id !in declined && _state.value !is SupportState.Active) {
                    // Minutes default to 60 and are clamped to 5..120, so 200 becomes 120. The
                    // reason is scrubbed and limited to 140 characters.
                    _state.value = SupportState.Request(
                        id,
                        SupportScrubber.scrub(req.optString("reason"), 140),
                        req.optInt("minutes", 60).coerceIn(5, 120),
                    )
                }
            } else if (_state.value is SupportState.Request) {
                _state.value = SupportState.Idle
            } else if (_state.value is SupportState.Active && decision == null) {
                _state.value = SupportState.Idle
            }
            // Befehle laufen nur in einem aktiven Fenster, die Gültigkeit wird lokal an der
            // Uhr geprüft.
            val active = _state.value as? SupportState.Active

            val cmds = json.optJSONArray("commands") ?: JSONArray()
            var ran = false
            for (i in 0 until cmds.length()) {
                val c = cmds.getJSONObject(i)
                val cmdId = c.getLong("id")
                val cmd = c.optString("cmd")
                val (ok, msg) = when {
                    // Rejected commands still produce a result, so the server learns why they did
                    // not run.
                    active == null || clock() > active.until ->
                        false to "Fernwartung an der Kasse nicht zugelassen."
                    cmd !in ALLOWED_COMMANDS -> false to "Befehl nicht erlaubt."
                    else -> try { actions.run(cmd) } catch (e: Exception) { false to "Fehler: ${e.javaClass.simpleName}" }
                }
                // The log records only the command and its outcome, never the message text.
                SupportLog.info("Fernwartung", "Befehl $cmd: ${if (ok) "erledigt" else "fehlgeschlagen"}")
                // Meldung vor dem Versand bereinigen und kürzen.
                synchronized(results) { results.add(JSONObject().put("id", cmdId).put("ok", ok).put("message", SupportScrubber.scrub(msg, 3000))) }
                ran = true
            }

            // Nach Befehlen, offener Entscheidung oder Weckruf schnell erneut abfragen.
            if (decision != null || wakeUp || ran) { wakeUp = false; 1_000L }
            else (json.optInt("interval_s", 60).coerceIn(5, 300) * 1000L)
        }
    }

    /** Hintergrundschleife, die [pollOnce] im vom Server vorgegebenen Takt aufruft. */
    suspend fun runLoop() {
        while (true) {
            wakeUp = false
            val interval = runCatching { pollOnce() }.getOrDefault(IDLE_MS)
            var waited = 0L
            // Bei Fehlern mit IDLE_MS weiter, ein Weckruf unterbricht das Warten.
            while (waited < interval && !wakeUp) { delay(500); waited += 500 }
        }
    }

    companion object {
        const val IDLE_MS = 60_000L
        private const val FLAG_OFF = "false"
        private const val K_DIAG = "support.diag_enabled"
        private const val K_REMOTE = "support.remote_allowed"

        /** Befehle, die die Kasse ausführt, alle anderen werden abgelehnt. */
        val ALLOWED_COMMANDS = setOf(
            "diagnose", "drucker_pruefen", "testdruck", "tse_verbinden",
            "sync_starten", "lizenz_pruefen", "protokoll", "cache_leeren",
        )
    }
}
