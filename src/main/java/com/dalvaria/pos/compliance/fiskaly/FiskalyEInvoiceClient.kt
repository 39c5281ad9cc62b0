/*
 * Builds German B2B e-invoices and submits them to the fiskaly E-INVOICE REST API, using OkHttp
 * and org.json. token() fetches a bearer from API key and secret and caches it in volatile fields.
 * authed() and post() attach that bearer and the API version header, and exec() retries once with
 * a forced fresh token when an authenticated request gets 401. loadSystemVatRates() fills
 * vatRateCodes, which codeFor() reads while buildInvoice() derives per-line, per-rate and total
 * amounts from gross prices; until it runs, codes come from a fixed fallback. issueInvoice() must
 * post an INTENTION record before the TRANSACTION, because the second request needs the record id
 * returned by the first.
 */
package com.dalvaria.pos.compliance.fiskaly

import java.time.OffsetDateTime
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Roher HTTP/JSON-Client zur fiskaly E-INVOICE-API (REST, `X-Api-Version 2026-06-01`).
 *
 * Auth: API-Key/Secret → `POST /tokens` → `authentication.bearer`
 * (Cache bis `expires_at`). Authentifizierte Requests tragen `Authorization: Bearer` +
 * `X-Api-Version`; 401 → einmal neu inkl. Re-Auth. `X-Idempotency-Key` bei jedem POST.
 *
 * **Antwort-Envelope:** Token- und Record-Antworten werden auf `content` ausgepackt,
 * sofern vorhanden, sonst wird die Top-Level-Struktur gelesen.
 * `GET /systems/{id}` wird nur unter `content` ausgewertet.
 */
class FiskalyEInvoiceClient(
  private val credentialsProvider: () -> FiskalyCredentials?,
  private val systemIdProvider: () -> String?,
  val baseUrl: String = TEST_BASE_URL,
  http: OkHttpClient? = null,
  // Sekunden seit Epoche (injizierbar)
  private val clock: () -> Long = { System.currentTimeMillis() / 1000 },
) {

  // An injected client is used as given; only the default gets a 10 s connect and 60 s read
  // timeout.
  private val http: OkHttpClient = http ?: OkHttpClient.Builder()
    .connectTimeout(10, TimeUnit.SECONDS)
    .readTimeout(60, TimeUnit.SECONDS)
    .build()

  // A null value makes token() fetch a new bearer; exec() also clears it after a 401.
  @Volatile private var bearer: String? = null
  // Epoch seconds at which the cached bearer expires, as set by token().
  @Volatile private var bearerExpires: Long = 0
  // Keys are percentages normalised to two decimals; the whole map is replaced by each
  // loadSystemVatRates() call.
  @Volatile var vatRateCodes: Map<String, String> = emptyMap()   // "19.00" → "STANDARD-0"

  /** Test- ODER Production. [TEST_BASE_URL] ist der Einrichtungs-Default (sicher, nicht produktiv). */
  companion object {
    const val TEST_BASE_URL = "https://test.api.fiskaly.com"
    const val LIVE_BASE_URL = "https://live.api.fiskaly.com"
    const val API_VERSION = "2026-06-01"
  }

  /** true, sobald API-Key/Secret/System-ID hinterlegt sind. */
  fun isConfigured(): Boolean {
    val c = credentialsProvider()
    return c?.isComplete == true && !systemIdProvider().isNullOrBlank()
  }

  // ── Auth ─────────────────────────────────────────────────────────────────

  @Synchronized
  fun token(force: Boolean = false): String {
    // Zeit einmal lesen: Cache-Prüfung und Ablaufberechnung nutzen denselben Wert.
    val now = clock()
    val cached = bearer
    // Example: with bearerExpires 1000, the cached bearer is reused only while now is below 940;
    // force=true always fetches anew.
    if (cached != null && !force && now < bearerExpires - 60) return cached  // 60 s Sicherheitsabstand
    // Missing or incomplete credentials throw before any network call is made.
    val cred = credentialsProvider()?.takeIf { it.isComplete }
      ?: throw TseNotConfiguredException("fiskaly E-INVOICE: API-Key/Secret fehlen")
    val body = JSONObject().put("content", JSONObject()
      .put("type", "API_KEY").put("key", cred.apiKey).put("secret", cred.apiSecret))
    // Ohne Bearer (withAuth=false): ohne Authorization-Header greift in exec kein
    // 401-Retry — ein 401 hier ist ein echter Auth-Fehler.
    val resp = exec(post("tokens", body, withAuth = false))
      .let { it.optJSONObject("content") ?: it }   // content-Envelope auspacken, falls vorhanden
    // The bearer is taken from authentication first, then from the top level; a blank value counts
    // as missing and ends in error().
    val auth = resp.optJSONObject("authentication")
    // Fail fast, nie ein falsches Token nach außen.
    val b = auth?.optString("bearer")?.takeIf { it.isNotBlank() } ?: resp.optString("bearer").takeIf { it.isNotBlank() }
      ?: error("fiskaly E-INVOICE: kein Bearer-Token in der Antwort")
    bearer = b
    // Example: at now 5000 with no parsable expiry, the token expires at 8000 and is reused until
    // 7940.
    bearerExpires = parseExpiry(resp) ?: (now + 3000)   // ohne Ablaufangabe: 3000 s ab jetzt
    return b
  }

  // ── System: VAT-Codes laden ───────────────────────────────────────────────

  /** Lädt die MwSt-Codemap des Systems (`code` je `percentage`, ohne historische Sätze). */
  fun loadSystemVatRates(): Map<String, String> {
    val sysId = systemIdProvider() ?: throw TseNotConfiguredException("fiskaly E-INVOICE: System-ID fehlt")
    val json = exec(authed(Request.Builder().url(url("systems/$sysId")).get()))
    // GET /systems/{id} wird im `content`-Envelope gelesen (vat.rates)
    val sys = json.optJSONObject("content")
    // If content, vat or rates is absent, the loop does nothing and vatRateCodes becomes an empty
    // map.
    val rates = sys?.optJSONObject("vat")?.optJSONArray("rates") ?: JSONArray()
    val map = LinkedHashMap<String, String>()
    for (i in 0 until rates.length()) {
      val r = rates.getJSONObject(i)
      // Historic rates are skipped; if two current rates share a percentage, the later code
      // overwrites the earlier one.
      if (r.optBoolean("historic", false)) continue
      map[normPct(r.optString("percentage"))] = r.optString("code")
    }
    vatRateCodes = map
    return map
  }

  // ── Rechnungs-Operation (TRANSACTION-Payload) ───────────────────────────

  /**
   * Baut die E-INVOICE-`operation` (type INVOICE), multi-rate:
   * je MwSt-Satz eine Gruppe; Beträge werden pro Satz summiert (breakdown)
   * und daraus die Gesamtsummen gebildet.
   */
  fun buildInvoice(
    number: String,
    lines: List<EInvoiceLine>,
    recipient: EInvoiceRecipient,
    paidOn: String? = null,   // ISO-Datum für payments[{PAID}]
  ): JSONObject {
    // Both checks throw IllegalArgumentException before any JSON is built.
    require(lines.isNotEmpty()) { "Rechnung ohne Positionen" }
    require(recipient.vatId.isNotBlank()) { "USt-IdNr. des Empfängers fehlt (B2B-E-Rechnung)" }
    when (recipient.channel) {
      EInvoiceChannel.EMAIL -> require(!recipient.email.isNullOrBlank()) { "E-Mail-Adresse des Empfängers fehlt" }
      EInvoiceChannel.PEPPOL -> require(!recipient.peppolId.isNullOrBlank()) { "PEPPOL-ID des Empfängers fehlt" }
    }

    // Running sums per rate, in the same integer units as Cents values.
    data class Sum(var vat: Long = 0, var excl: Long = 0, var incl: Long = 0)

    // je Position Beträge aus dem Bruttopreis ableiten und nach Satz gruppieren
    val groups = LinkedHashMap<String, Sum>()
    val entries = JSONArray()
    for (l in lines) {
      /**
       * Example: unitGross 1190, quantity 2, 19 % gives gross 2380, vat round(45220/119)=380, excl
       * 2000 and unitEx round(119000/119)=1000.
       */
      val gross = l.unitGross.value * l.quantity
      /**
       * VAT is rounded per line, so a group's VAT is the sum of rounded line values, not the
       * rounding of the group total.
       */
      val vat = Math.round(gross * l.vatPercent / (100.0 + l.vatPercent))
      /**
       * Taking excl as gross minus vat keeps vat plus excl equal to gross for every line and every
       * group.
       */
      val excl = gross - vat
      /**
       * The unit net price is rounded on its own, so unitEx times quantity can differ from excl by
       * rounding.
       */
      val unitEx = Math.round(l.unitGross.value * 100.0 / (100.0 + l.vatPercent))
      val pct = pctStr(l.vatPercent)
      /**
       * The insertion-ordered map lists breakdown rates in the order they first appear in lines.
       */
      val g = groups.getOrPut(pct) { Sum() }
      g.vat += vat; g.excl += excl; g.incl += gross

      entries.put(JSONObject()
        .put("type", "SALE")
        .put("details", JSONObject().put("concept", if (l.isService) "SERVICE" else "GOOD"))
        .put("data", JSONObject()
          .put("type", "ITEM")
          .put("text", l.text)
          .put("unit", JSONObject()
            .put("quantity", l.quantity.toString())
            .put("factor", "1")
            .put("price", JSONObject()
              .put("exclusive", Cents(unitEx).toApiString())
              .put("inclusive", l.unitGross.toApiString())))
          .put("value", JSONObject().put("base", Cents(gross).toApiString()))
          .put("vat", JSONObject()
            .put("type", "VAT_RATE")
            .put("code", codeFor(l.vatPercent))
            .put("percentage", pct)
            .put("amount", Cents(vat).toApiString())
            .put("exclusive", Cents(excl).toApiString())
            .put("inclusive", Cents(gross).toApiString()))
          .put("product", JSONObject().put("type", "SKU").put("number", l.productNumber))))
    }

    var totVat = 0L; var totExcl = 0L; var totIncl = 0L
    // The totals are sums of the group sums, so they equal the sums over all lines.
    for (g in groups.values) { totVat += g.vat; totExcl += g.excl; totIncl += g.incl }

    val breakdown = JSONArray()
    for ((pct, g) in groups) {
      breakdown.put(JSONObject()
        .put("type", "VAT_RATE")
        .put("code", codeFor(pct.toDouble()))
        .put("percentage", pct)
        .put("amount", Cents(g.vat).toApiString())
        .put("exclusive", Cents(g.excl).toApiString())
        .put("inclusive", Cents(g.incl).toApiString()))
    }

    val a = recipient.address
    // The channel's enum name becomes the invoicing type; only EMAIL adds an address and format,
    // and otherwise the PEPPOL identifier is sent.
    val invoicing = JSONObject().put("type", recipient.channel.name)
    if (recipient.channel == EInvoiceChannel.EMAIL) {
      invoicing.put("email", recipient.email).put("format", recipient.format.name)
    } else {
      invoicing.put("identifier", recipient.peppolId)
    }
    val recipientObj = JSONObject()
      .put("type", "BUSINESS")
      .put("name", recipient.name)
      .put("address", JSONObject()
        .put("line", JSONObject().put("type", "STREET_NUMBER").put("street", a.street).put("number", a.number))
        .put("code", a.postalCode).put("city", a.city).put("country", a.country))
      .put("identification", JSONObject().put("type", "VAT").put("number", recipient.vatId))
      .put("invoicing", invoicing)

    val op = JSONObject()
      .put("type", "INVOICE")
      .put("document", JSONObject().put("number", number))
      .put("totals", JSONObject()
        .put("vat", JSONObject()
          .put("amount", Cents(totVat).toApiString())
          .put("exclusive", Cents(totExcl).toApiString())
          .put("inclusive", Cents(totIncl).toApiString())))
      .put("entries", entries)
      .put("recipients", JSONArray().put(recipientObj))
      .put("breakdown", breakdown)
    // The payment records the full gross total, in EUR, on the given date.
    if (paidOn != null) {
      op.put("payments", JSONArray().put(
        JSONObject().put("type", "PAID").put("details",
          JSONObject().put("amount", Cents(totIncl).toApiString()).put("currency", "EUR").put("date", paidOn))))
    }
    return op
  }

  // ── Transmission (INTENTION + TRANSACTION) ──────────────────────────────

  fun issueInvoice(operation: JSONObject): EInvoiceResult {
    val sysId = systemIdProvider() ?: throw TseNotConfiguredException("fiskaly E-INVOICE: System-ID fehlt")

    // 1) Intention → Transaktionsdatensatz anlegen
    val intention = JSONObject().put("content", JSONObject()
      .put("type", "INTENTION")
      .put("system", JSONObject().put("id", sysId))
      .put("operation", JSONObject().put("type", "TRANSACTION")))
    // The first POST creates the record that the transaction will refer to.
    val ir = exec(post("records", intention))
    // Record-ID unter content.id, sonst Top-Level id
    val recordId = ir.optJSONObject("content")?.optString("id")?.takeIf { it.isNotBlank() } ?: ir.getString("id")

    // 2) TRANSACTION mit der Rechnungs-operation auf den angelegten Datensatz
    val tx = JSONObject().put("content", JSONObject()
      .put("type", "TRANSACTION")
      .put("record", JSONObject().put("id", recordId))
      .put("operation", operation))
    // content-Envelope auspacken, falls vorhanden
    val res = exec(post("records", tx)).let { it.optJSONObject("content") ?: it }
    // recordId comes from the transaction response and intentionId from the first record; a blank
    // state becomes null.
    return EInvoiceResult(
      recordId = res.optString("id"),
      intentionId = recordId,
      state = res.optString("state").takeIf { it.isNotBlank() },
    )
  }

  /** Vollen Datensatz laden. */
  fun getRecord(id: String): JSONObject = exec(authed(Request.Builder().url(url("records/$id")).get()))

  // ── Helfer ───────────────────────────────────────────────────────────────

  private fun codeFor(pct: Double): String =
    vatRateCodes[normPct(pctStr(pct))] // exakter Match sonst Heuristik unten
      ?: when (pct) { 19.0 -> "STANDARD"; 7.0 -> "REDUCED"; else -> "STANDARD" }

  // Locale.ROOT keeps the dot as decimal separator whatever the device locale; 7.0 becomes "7.00".
  private fun pctStr(p: Double): String = "%.2f".format(Locale.ROOT, p) // "19.00"
  // Turns "19" or "19.0" into "19.00" so lookups match; a non-numeric string is returned
  // unchanged.
  private fun normPct(s: String): String {
    val d = s.toDoubleOrNull() ?: return s
    return pctStr(d)
  }

  // Trailing slashes are trimmed so the base URL and path join with exactly one slash.
  private fun url(path: String) = baseUrl.trimEnd('/') + "/" + path

  // token() runs while the header is built, so this may make a synchronous token request first.
  private fun authed(b: Request.Builder): Request.Builder =
    b.header("Authorization", "Bearer ${token()}").header("X-Api-Version", API_VERSION)

  // Each builder gets a new random idempotency key; the 401 retry in exec() rebuilds from the same
  // request and keeps that key.
  private fun post(path: String, body: JSONObject, withAuth: Boolean = true): Request.Builder {
    val b = Request.Builder().url(url(path))
      .post(body.toString().toRequestBody(FiskalyTokenSession.JSON))
      .header("X-Api-Version", API_VERSION)
      .header("X-Idempotency-Key", UUID.randomUUID().toString())
    return if (withAuth) authed(b) else b
  }

  private fun exec(b: Request.Builder): JSONObject {
    val req = b.build()
    http.newCall(req).execute().use { resp ->
      if (resp.code == 401 && req.header("Authorization") != null) {
        // Session abgelaufen → einmal komplett neu authentifizieren + wiederholen.
        bearer = null
        // The retry response is parsed without any further retry, so a second 401 is not retried
        // again.
        val retry = req.newBuilder().header("Authorization", "Bearer ${token(force = true)}").build()
        http.newCall(retry).execute().use { return FiskalyTokenSession.parse(it) }
      }
      return FiskalyTokenSession.parse(resp)
    }
  }

  // expires_at is read from authentication first, then from the top level; null means no usable
  // expiry.
  private fun parseExpiry(content: JSONObject): Long? {
    // expires_at aus authentication, sonst Top-Level
    val exp = (content.optJSONObject("authentication")?.optString("expires_at")?.takeIf { it.isNotBlank() }
      ?: content.optString("expires_at").takeIf { it.isNotBlank() })
      ?: return null
    // optString also returns numeric JSON values as strings, so epoch numbers are read here.
    exp.toLongOrNull()?.let { return it }                                       // Epoch-Sekunden
    // If neither form parses, runCatching yields null and token() falls back to 3000 seconds.
    return runCatching { OffsetDateTime.parse(exp).toEpochSecond() }.getOrNull()  // ISO-8601
  }
}
