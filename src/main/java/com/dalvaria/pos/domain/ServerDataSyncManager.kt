/*
 * Keeps this device's data in step with a remote server over HTTPS. Local payment journal rows are
 * queued in an outbox, and a sync sends them to the server first, then pulls remote changes.
 * Remote changes go into the open-order store and the journal callback. `triggerFullSync` runs
 * that push then pull under a mutex, and it is started by a periodic auto-sync loop or by a
 * delayed request after a local change. Server settings, the pull cursor and the sync statistics
 * are kept in `SecretStore`, while config, status, pending count, remote devices and the log are
 * published as StateFlows.
 */
package com.dalvaria.pos.domain

import com.dalvaria.pos.data.local.OpenOrderStore
import com.dalvaria.pos.data.local.OrderSnapshotCodec
import com.dalvaria.pos.data.local.dao.SyncOutboxDao
import com.dalvaria.pos.data.local.entities.PaymentJournalEntity
import com.dalvaria.pos.data.local.entities.SyncOutboxEntity
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.ServerConfig
import com.dalvaria.pos.data.model.SyncLogEntry
import com.dalvaria.pos.data.model.SyncStatus
import com.dalvaria.pos.security.SecretStore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Auth + transport: Android ↔ DalvaRia server over versioned JSON sync API.
 *
 * Opt-in. Without an HTTPS server URL and device token, sync is skipped and
 * data stays local.
 */
class ServerDataSyncManager(
  private val secretStore: SecretStore,
  private val outboxDaoProvider: () -> SyncOutboxDao?,
  private val openOrderStoreProvider: () -> OpenOrderStore?,
  /** Device id, sent to the server with every sync request. */
  val deviceId: String,
  private val onRemoteOpenOrder: (tableNumber: Int, order: Order?) -> Unit = { _, _ -> },
  private val onRemoteJournal: suspend (PaymentJournalEntity) -> Unit = {},
  private val httpClient: OkHttpClient = defaultClient(),
) {
  // The K_ constants are the `SecretStore` keys for persisted settings, statistics and the pull
  // cursor.
  companion object {
    private val JSON = "application/json; charset=utf-8".toMediaType()
    private const val K_URL = "sync.url"
    private const val K_NAME = "sync.name"
    private const val K_TOKEN = "sync.device_token"
    private const val K_AUTO = "sync.auto"
    private const val K_INTERVAL = "sync.interval"
    private const val K_LAST = "sync.last"
    private const val K_TOTAL = "sync.total"
    private const val K_CURSOR = "sync.cursor"

    fun defaultClient(): OkHttpClient =
      OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    /** Trims trailing slash, forces https scheme. */
    fun normalizeUrl(url: String): String {
      val clean = url.trim().trimEnd('/')
      // A blank or whitespace-only URL stays empty, which makes `isEnabled` false.
      if (clean.isEmpty()) return ""
      return when {
        clean.startsWith("https://") -> clean
        clean.startsWith("http://") -> "https://" + clean.removePrefix("http://")
        else -> "https://$clean"
      }
    }

    /**
     * Writes the same eight keys that `journalFromJson` reads back, so the two round-trip one
     * journal row.
     */
    fun journalToJson(e: PaymentJournalEntity): JSONObject = JSONObject()
      .put("id", e.id)
      .put("orderId", e.orderId)
      .put("tableNumber", e.tableNumber)
      .put("timestamp", e.timestamp)
      .put("amountCents", e.amountCents)
      .put("tipCents", e.tipCents)
      .put("method", e.method)
      .put("payloadJson", e.payloadJson)

    /**
     * Each getter throws JSONException on a missing or mistyped key; during pull this propagates
     * out and fails the whole sync.
     */
    fun journalFromJson(o: JSONObject) = PaymentJournalEntity(
      id = o.getString("id"),
      orderId = o.getString("orderId"),
      tableNumber = o.getInt("tableNumber"),
      timestamp = o.getLong("timestamp"),
      amountCents = o.getLong("amountCents"),
      tipCents = o.getLong("tipCents"),
      method = o.getString("method"),
      payloadJson = o.getString("payloadJson"),
    )
  }

  // A SupervisorJob keeps one failing launched coroutine from cancelling the auto-sync loop or
  // other pending jobs; the work runs on the IO dispatcher.
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
  private var autoJob: Job? = null
  // Serialises `triggerFullSync`, so the periodic loop, delayed requests and manual calls never
  // run push and pull at the same time.
  private val syncMutex = Mutex()

  // Read from `SecretStore` once, at construction, before the init block decides whether to start
  // auto sync.
  private val _serverConfig = MutableStateFlow(loadConfig())
  val serverConfig: StateFlow<ServerConfig> = _serverConfig.asStateFlow()

  private val _syncStatus = MutableStateFlow(SyncStatus.IDLE)
  val syncStatus: StateFlow<SyncStatus> = _syncStatus.asStateFlow()

  // Count of outbox rows still queued, refreshed at the end of every sync attempt that reaches the
  // network stage.
  private val _pendingChanges = MutableStateFlow(0)
  val pendingChanges: StateFlow<Int> = _pendingChanges.asStateFlow()

  /** Derived from remote sync origins seen during pull (distinct other devices). */
  private val _connectedHandhelds = MutableStateFlow<List<String>>(emptyList())
  val connectedHandhelds: StateFlow<List<String>> = _connectedHandhelds.asStateFlow()

  private val _syncLogs = MutableStateFlow<List<SyncLogEntry>>(emptyList())
  val syncLogs: StateFlow<List<SyncLogEntry>> = _syncLogs.asStateFlow()

  // Starts the loop from the persisted flag alone; the loop itself checks `isEnabled` on each
  // pass.
  init {
    if (_serverConfig.value.autoSyncEnabled) startAutoSync()
  }

  // Sync needs both an https URL and a non-blank token; `normalizeUrl` supplies the scheme for any
  // non-empty URL.
  fun isEnabled(): Boolean =
    _serverConfig.value.serverUrl.startsWith("https://") && _serverConfig.value.apiKey.isNotBlank()

  fun getTerminalPairingCode(): String {
    // Pairing code derived from the device id.
    val short = deviceId.take(8).uppercase()
    // Built from the first eight characters of the device id in upper case, e.g. "a1b2c3d4e5"
    // gives "GT-A1B2C3D4"; a shorter id gives a shorter code.
    return "GT-$short"
  }

  fun getMobileAppUrl(): String = _serverConfig.value.serverUrl

  fun getWebPlatformUrl(): String = _serverConfig.value.serverUrl

  // ─────────────────────────────────────────────────────────────────────────
  // Configuration & status
  // ─────────────────────────────────────────────────────────────────────────

  fun updateServerConfig(
    url: String,
    apiKey: String,
    serverName: String = "DalvaRia Server",
    autoSync: Boolean = true,
    intervalSeconds: Int = 15,
  ) {
    // The comparison uses the normalised form, so re-entering the same address with another scheme
    // or a trailing slash keeps the cursor.
    val normalized = normalizeUrl(url)
    // A different server starts its pull from the beginning.
    if (normalized != _serverConfig.value.serverUrl) secretStore.put(K_CURSOR, "0")
    // The interval is clamped, e.g. 2 becomes 5 and 7200 becomes 3600; a blank name falls back to
    // the default name.
    _serverConfig.value = _serverConfig.value.copy(
      serverUrl = normalized,
      serverName = serverName.trim().ifBlank { "DalvaRia Server" },
      apiKey = apiKey.trim(),
      autoSyncEnabled = autoSync,
      syncIntervalSeconds = intervalSeconds.coerceIn(5, 3600),
    )
    saveConfig()
    addLog("CONFIG_UPDATE", "Server-Konfiguration", 1, true, "Server-URL: $normalized")

    // Auto sync runs only when it is requested and the new config is usable; otherwise any running
    // loop is cancelled.
    if (autoSync && isEnabled()) startAutoSync() else stopAutoSync()
  }

  /** Pings the server, updates status. Returns latency in ms, or -1 on failure. */
  suspend fun pingServer(): Long = withContext(Dispatchers.IO) {
    val cfg = _serverConfig.value
    // Without an https URL no request is made and the connection is shown as down.
    if (!cfg.serverUrl.startsWith("https://")) {
      _serverConfig.value = cfg.copy(isConnected = false, lastPingMs = 0L)
      return@withContext -1L
    }
    val (ok, latency) = try {
      // Latency is measured until `execute` returns the response headers; `use` closes the
      // response afterwards.
      val start = System.currentTimeMillis()
      val req = authed(cfg.serverUrl + "/api/v1/health").get().build()
      httpClient.newCall(req).execute().use { resp ->
        val lat = System.currentTimeMillis() - start
        resp.isSuccessful to lat
      }
    } catch (_: Exception) { false to -1L }

    _serverConfig.value = _serverConfig.value.copy(
      isConnected = ok,
      lastPingMs = if (ok) latency else 0L,
    )
    if (ok) latency else -1L
  }

  /** Real sync: push pending outbox changes, then pull remote changes. */
  suspend fun triggerFullSync(): Boolean = syncMutex.withLock {
    // Returns from withLock before the try, so in this case the pending count is not refreshed.
    if (!isEnabled()) {
      _syncStatus.value = SyncStatus.OFFLINE
      addLog("SYNC_SKIPPED", "Server-Abgleich", 0, false,
        "Kein Server konfiguriert (HTTPS-URL und Gerätetoken erforderlich). Daten bleiben lokal.")
      return@withLock false
    }
    _syncStatus.value = SyncStatus.SYNCING
    try {
      // Push runs before pull, and an exception in push skips the pull entirely.
      val pushed = push()
      val pulled = pull()
      // The record count adds both directions, e.g. 3 pushed plus 5 pulled adds 8 to the running
      // total.
      _serverConfig.value = _serverConfig.value.copy(
        isConnected = true,
        lastSyncTimestamp = System.currentTimeMillis(),
        totalRecordsSynced = _serverConfig.value.totalRecordsSynced + pushed + pulled,
      )
      // Only the timestamp and the total are stored here; `pull` has already saved the cursor.
      saveCursorAndStats()
      _syncStatus.value = SyncStatus.SUCCESS
      addLog("SYNC", "Offene Tische & Journal", pushed + pulled, true,
        "Gesendet: $pushed, empfangen: $pulled")
      true
    } catch (e: Exception) {
      // Outbox rows are acked only after the server accepts them, so anything unacked when the
      // exception hit stays queued for the next attempt.
      _serverConfig.value = _serverConfig.value.copy(isConnected = false)
      _syncStatus.value = SyncStatus.ERROR
      addLog("SYNC_FAILED", "Server-Abgleich", 0, false,
        "Fehler: ${e.message}. Änderungen bleiben in der Warteschlange.")
      false
    } finally {
      // Runs after success or failure, so the UI count reflects whatever `ack` removed.
      refreshPending()
    }
  }

  // ─────────────────────────────────────────────────────────────────────────
  // Local change hooks → enqueue to outbox + sync
  // ─────────────────────────────────────────────────────────────────────────

  fun pushOrderUpdate(order: Order) {
    // The order is not sent here; this only triggers a debounced sync.
    requestSoonSync()
  }

  fun pushPaymentTransaction(tx: PaymentTransaction, journal: PaymentJournalEntity? = null) {
    // While sync is disabled the journal row is not put in the outbox at all.
    if (!isEnabled()) return
    // Only the journal row is queued; nothing is sent without one.
    if (journal != null) {
      // The enqueue runs on the IO scope; `runCatching` swallows DAO errors, and a sync is
      // requested even if enqueueing failed.
      scope.launch {
        runCatching {
          outboxDaoProvider()?.enqueue(
            SyncOutboxEntity(
              kind = "journal", entityId = journal.id, revision = 1,
              payloadJson = journalToJson(journal).toString(), deleted = false,
              createdAt = System.currentTimeMillis(),
            ),
          )
        }
        requestSoonSync()
      }
    }
  }

  // ─────────────────────────────────────────────────────────────────────────
  // Push
  // ─────────────────────────────────────────────────────────────────────────

  private suspend fun push(): Int {
    // With no DAO available, push reports zero changes and pull still runs.
    val outbox = outboxDaoProvider() ?: return 0
    var total = 0
    while (true) {
      // Takes up to 200 queued rows per request; each round re-peeks after acking, so the loop
      // ends when the outbox is empty.
      val batch = outbox.peek(200)
      if (batch.isEmpty()) break
      // The stored payload text is parsed back into an object; a malformed payload throws here and
      // fails the sync before anything is sent.
      val changes = JSONArray().apply {
        batch.forEach { e ->
          put(
            JSONObject()
              .put("seq", e.seq).put("kind", e.kind).put("id", e.entityId)
              .put("rev", e.revision).put("updatedAt", e.createdAt)
              .put("deleted", e.deleted)
              .put("payload", JSONObject(e.payloadJson)),
          )
        }
      }
      val body = JSONObject().put("deviceId", deviceId).put("changes", changes).toString()
      val req = authed(_serverConfig.value.serverUrl + "/api/v1/sync/push")
        .post(body.toRequestBody(JSON)).build()
      val accepted: List<Long> = httpClient.newCall(req).execute().use { resp ->
        val text = resp.body?.string().orEmpty()
        // A non-2xx reply marks every row in the batch as failed, then throws so `triggerFullSync`
        // records the error.
        if (!resp.isSuccessful) {
          outbox.markFailed(batch.map { it.seq }, "HTTP ${resp.code}")
          throw IllegalStateException("Push abgelehnt (HTTP ${resp.code})")
        }
        val arr = runCatching { JSONObject(text).optJSONArray("accepted") }.getOrNull()
        // If the body has no "accepted" array or is not JSON, every seq in the batch counts as
        // accepted.
        arr?.let { a -> (0 until a.length()).map { a.getLong(it) } } ?: batch.map { it.seq }
      }
      // An empty accepted list would make the loop re-peek the same batch forever, so it aborts
      // the sync instead.
      if (accepted.isEmpty()) throw IllegalStateException("Server hat keine Änderung angenommen")
      outbox.ack(accepted)
      total += accepted.size
      // For example, a batch of 200 with 150 accepted acks those 150 and stops; the other 50 are
      // sent on the next sync.
      if (accepted.size < batch.size) break // partial ack → retry rest next round
    }
    return total
  }

  // ─────────────────────────────────────────────────────────────────────────
  // Pull
  // ─────────────────────────────────────────────────────────────────────────

  private suspend fun pull(): Int {
    // Pulling resumes from the persisted cursor; "0" asks for everything from the start.
    var since = secretStore.get(K_CURSOR) ?: "0"
    val origins = LinkedHashSet<String>()
    var applied = 0
    while (true) {
      val req = authed(_serverConfig.value.serverUrl + "/api/v1/sync/pull?since=$since&deviceId=$deviceId")
        .get().build()
      val json = httpClient.newCall(req).execute().use { resp ->
        if (!resp.isSuccessful) throw IllegalStateException("Pull abgelehnt (HTTP ${resp.code})")
        JSONObject(resp.body?.string().orEmpty())
      }
      val changes = json.optJSONArray("changes") ?: JSONArray()
      for (i in 0 until changes.length()) {
        val c = changes.getJSONObject(i)
        // Origins are collected before echo suppression, so this device's own id can appear here;
        // it is filtered out when the list is published.
        c.optString("originDeviceId").takeIf { it.isNotBlank() }?.let { origins += it }
        if (c.optString("originDeviceId") == deviceId) continue // echo-suppress own pushes
        applyRemoteChange(c)
        applied++
      }
      // A missing cursor keeps the current one. Paging stops when the server reports no more or
      // the cursor did not move, e.g. since "40" with cursor "40" and hasMore true still stops.
      val next = json.optString("cursor", since)
      val hasMore = json.optBoolean("hasMore", false)
      if (next == since || !hasMore) {
        since = next
        break
      }
      since = next
    }
    // Saved only after every page succeeds; an exception mid-loop keeps the old cursor, so those
    // pages are pulled again next time.
    secretStore.put(K_CURSOR, since)
    // Replaced on each pull with the devices seen in that pull only, labelled by the first eight
    // characters of their id.
    _connectedHandhelds.value = origins.filter { it != deviceId }.map { "Gerät ${it.take(8)}" }
    return applied
  }

  internal suspend fun applyRemoteChange(c: JSONObject) {
    val kind = c.optString("kind")
    val entityId = c.optString("id")
    when (kind) {
      "open_order" -> {
        // Open orders are keyed by table number; a non-numeric id is dropped.
        val tableNumber = entityId.toIntOrNull() ?: return
        val remoteUpdatedAt = c.optLong("updatedAt")
        val store = openOrderStoreProvider() ?: return
        // LWW reconcile: drop upsert if local is strictly newer.
        val localUpdatedAt = store.localUpdatedAt(tableNumber)
        // For example, a local time of 1000 against a remote 900 drops the change, while equal
        // times apply the remote one.
        if (localUpdatedAt != null && localUpdatedAt > remoteUpdatedAt) return
        val payload = c.optJSONObject("payload")
        val deleted = c.optBoolean("deleted")
        // A delete, a missing payload or a null "order" all become a null snapshot, which means
        // the table is cleared.
        val orderSnapshotJson = if (deleted || payload == null || payload.isNull("order")) {
          null
        } else {
          payload.getJSONObject("order").toString()
        }
        store.applyRemote(
          tableNumber = tableNumber,
          payload = orderSnapshotJson,
          revision = c.optLong("rev"),
          updatedAt = remoteUpdatedAt,
          originDeviceId = c.optString("originDeviceId"),
        )
        // The UI callback runs after the store has been updated, with the decoded order or null.
        onRemoteOpenOrder(
          tableNumber,
          orderSnapshotJson?.let { OrderSnapshotCodec.decode(it) },
        )
      }
      "journal" -> {
        // A journal change without a payload object is skipped.
        val payload = c.optJSONObject("payload") ?: return
        onRemoteJournal(journalFromJson(payload))
      }
      else -> { /* ignore unknown kinds */ }
    }
  }

  // ─────────────────────────────────────────────────────────────────────────
  // Background scheduling
  // ─────────────────────────────────────────────────────────────────────────

  /** Debounced sync after a local change. */
  private fun requestSoonSync() {
    // Local changes only trigger a sync when auto sync is on; otherwise they wait for a manual or
    // periodic sync.
    if (!isEnabled() || !_serverConfig.value.autoSyncEnabled) return
    scope.launch {
      // Each call launches its own delayed job; overlapping requests run one after another through
      // `syncMutex` rather than being merged.
      delay(1500) // coalesce bursts of changes
      runCatching { triggerFullSync() }
    }
  }

  fun startAutoSync() {
    // Cancels any earlier loop so that only one periodic loop exists.
    autoJob?.cancel()
    autoJob = scope.launch {
      while (isActive) {
        // The first sync runs right away. Because the interval is read on every pass, a config
        // change affects the next wait, with a floor of 5000 ms.
        if (isEnabled()) runCatching { triggerFullSync() }
        delay(_serverConfig.value.syncIntervalSeconds.coerceAtLeast(5) * 1000L)
      }
    }
  }

  fun stopAutoSync() {
    autoJob?.cancel()
    autoJob = null
  }

  suspend fun refreshPending() {
    // Errors from the DAO show as zero pending rather than propagating.
    _pendingChanges.value = runCatching { outboxDaoProvider()?.count() ?: 0 }.getOrDefault(0)
  }

  // ─────────────────────────────────────────────────────────────────────────
  // Helpers
  // ─────────────────────────────────────────────────────────────────────────

  private fun authed(url: String): Request.Builder = Request.Builder()
    .url(url)
    .header("Authorization", "Bearer ${_serverConfig.value.apiKey}")
    .header("X-Device-Id", deviceId)
    .header("User-Agent", "DalvaRia-POS/3.5")

  // Unset keys fall back to defaults: an empty URL and token, auto sync off, a 15-second interval
  // and zeroed statistics.
  private fun loadConfig() = ServerConfig(
    serverUrl = secretStore.get(K_URL).orEmpty(),
    serverName = secretStore.get(K_NAME) ?: "Nicht konfiguriert",
    apiKey = secretStore.get(K_TOKEN).orEmpty(),
    lastPingMs = 0L,
    autoSyncEnabled = secretStore.get(K_AUTO) == "1",
    syncIntervalSeconds = secretStore.get(K_INTERVAL)?.toIntOrNull() ?: 15,
    lastSyncTimestamp = secretStore.get(K_LAST)?.toLongOrNull() ?: 0L,
    totalRecordsSynced = secretStore.get(K_TOTAL)?.toIntOrNull() ?: 0,
  )

  // Persists only the user-editable settings; the cursor and statistics are written elsewhere.
  private fun saveConfig() {
    val c = _serverConfig.value
    secretStore.put(K_URL, c.serverUrl)
    secretStore.put(K_NAME, c.serverName)
    secretStore.put(K_TOKEN, c.apiKey)
    secretStore.put(K_AUTO, if (c.autoSyncEnabled) "1" else "0")
    secretStore.put(K_INTERVAL, c.syncIntervalSeconds.toString())
  }

  // Called only after a successful sync, so failed attempts leave the stored statistics unchanged.
  private fun saveCursorAndStats() {
    secretStore.put(K_LAST, _serverConfig.value.lastSyncTimestamp.toString())
    secretStore.put(K_TOTAL, _serverConfig.value.totalRecordsSynced.toString())
  }

  private fun addLog(action: String, entityType: String, count: Int, isSuccess: Boolean, details: String) {
    val log = SyncLogEntry(
      timestamp = System.currentTimeMillis(),
      action = action, entityType = entityType, count = count,
      isSuccess = isSuccess, details = details,
    )
    // The newest entry goes first and at most 41 entries are kept, the new one plus the 40 most
    // recent.
    _syncLogs.value = listOf(log) + _syncLogs.value.take(40)
  }
}
