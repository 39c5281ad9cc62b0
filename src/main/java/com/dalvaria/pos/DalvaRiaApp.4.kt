package com.dalvaria.pos

import android.app.Application
import com.dalvaria.pos.compliance.BsiTr03153CloudTseManager
import com.dalvaria.pos.compliance.MerchantProfile
import com.dalvaria.pos.compliance.TseType
import com.dalvaria.pos.compliance.fiskaly.AutoTseSetup
import com.dalvaria.pos.compliance.fiskaly.FiskalyCredentials
import com.dalvaria.pos.data.model.MenuCategory
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.data.model.TaxRate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class DalvaRiaApp : Application() {

    private var cloudTseManager: BsiTr03153CloudTseManager? = null

    // HTTP-Aufruf-Adapter für AutoTseSetup: POST mit JSON, liefert (Statuscode, Antworttext).
    private fun autoTseDelegateLambda(
        client: OkHttpClient,
        url: String,
        headers: Map<String, String>,
        body: String
    ): Pair<Int, String> {
        val req = Request.Builder().url(url).apply {
            headers.forEach { (k, v) -> header(k, v) }
            post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
        }.build()
        // Closes the response after reading it. A missing body gives an empty text instead of
        // null. The call blocks, so autoSetupTse runs it on Dispatchers.IO.
        client.newCall(req).execute().use { r -> return r.code to (r.body?.string() ?: "") }
    }

    // ─── Automatische TSE-Einrichtung ──────────────────
    // Holt über AutoTseSetup einen Zugang für den Mandanten, setzt die Admin-PIN
    // und verbindet die Cloud-TSE.
    // Liefert Pair(erfolg, Meldung) und merkt sich die Meldung.
    suspend fun autoSetupTse(): Pair<Boolean, String> = withContext(Dispatchers.IO) {
        try {
            val zugang = getAutoTse().fetch(
                MerchantProfile.businessName,
                MerchantProfile.businessAddress,
                MerchantProfile.taxNumber,
                MerchantProfile.vatId
            )
            getCloudTseManager().setAdminPin(zugang.adminPin)
            val ok = getCloudTseManager().initializeTse(
                TseType.CLOUD_TSE,
                zugang.apiKey,
                zugang.apiSecret,
                zugang.tssId,
                null,
                null
            )
            // A blank env is shown as "LIVE" in the message.
            if (ok) true to "TSE automatisch eingerichtet (fiskaly ${zugang.env.ifBlank { "LIVE" }})."
            else false to "TSE-Zugang erhalten, Verbindung fehlgeschlagen: " +
                (getCloudTseManager().tseStatus.lastError ?: "unbekannt")
        } catch (e: AutoTseSetup.NotPossible) {
            false to (e.message ?: "Nicht möglich.")
        } catch (e: Exception) {
            // An exception without a message is reported by its class name, so the text is never
            // empty.
            false to (e.message ?: e.javaClass.simpleName)
        }.also { autoTseMessage = it.second }
    }

    /** Letzte Meldung der automatischen TSE-Einrichtung. */
    @Volatile private var autoTseMessage: String? = null

    // Holt die TSE-Credentials aus dem SecretStore. Liefert null, wenn einer der
    // beiden Schlüssel (API-Key/Secret) fehlt.
    private fun fiskalyCredentials(): FiskalyCredentials? {
        val key = getSecretStore().get("fiskaly.api_key") ?: return null
        val secret = getSecretStore().get("fiskaly.api_secret") ?: return null
        return FiskalyCredentials(key, secret, "")
    }

    // E-Rechnung-fiskaly: eigene Credentials, sonst Fallback auf die TSE-Credentials.
    private fun fiskalyEInvoiceCredentials(): FiskalyCredentials? {
        val key = getSecretStore().get("fiskaly.einvoice.api_key")
            ?: return fiskalyCredentials()   // Fallback: gleiches fiskaly-Konto
        val secret = getSecretStore().get("fiskaly.einvoice.api_secret")
            ?: return fiskalyCredentials()
        return FiskalyCredentials(key, secret, "")
    }

    // --- Betriebsmodus (Club ↔ Gastro) ---
    // Gespeichert unter "betrieb.modus" ("gastro" | "club").
    private val _clubMode = MutableStateFlow(false)
    val clubMode: StateFlow<Boolean> = _clubMode.asStateFlow()

    fun setClubMode(on: Boolean) {
        // The mode is saved first and then published to clubMode.
        getSecretStore().put("betrieb.modus", if (on) "club" else "gastro")
        _clubMode.value = on
    }

    // Automatischer Club-Belegdruck? Default AN.
    fun getAutoPrintReceipt(): Boolean =
        getSecretStore().get("club.beleg_auto_druck") != "false"

    /**
     * The getter treats anything except exactly "false" as on, including a missing key.
     */
    fun setAutoPrintReceipt(v: Boolean) {
        getSecretStore().put("club.beleg_auto_druck", v.toString())
    }

    // Legt fehlende Club-Kategorien + Standard-Artikel ein (nur was fehlt, nichts doppelt).
    fun loadClubTemplate() {
        val inv = getInventoryManager()

        // Reuses an existing category with the same name. Its icon and station stay as they are.
        fun cat(n: String, icon: String, st: Station): MenuCategory =
            inv.categories.value.find { it.name == n } ?: inv.addCategory(n, icon, st)

        val bier = cat("Bier", "LocalBar", Station.BAR)
        val cocktails = cat("Longdrinks & Cocktails", "LocalBar", Station.BAR)
        val shots = cat("Shots", "LocalBar", Station.BAR)
        val soft = cat("Softdrinks", "LocalBar", Station.BAR)
        val snacks = cat("Snacks", "Fastfood", Station.BAR)
        val karte = cat("Eintritt & Garderobe", "Category", Station.BAR)

        // This set of names is taken once, before any inserts. It matches names in all categories,
        // so an item in a different category still blocks the template item. Running this again
        // adds nothing.
        val bestandName = inv.items.value.map { it.name }.toSet()

        fun ensure(name: String, price: Double, c: MenuCategory) {
            if (name in bestandName) return
            inv.saveOrUpdateItem(
                MenuItem(
                    name = name, price = price, categoryId = c.id,
                    taxRate = if (c.id == snacks.id) TaxRate.REDUCED_7 else TaxRate.REGULAR_19,
                    trackStock = c.id != snacks.id,
                    station = Station.BAR
                )
            )
        }

        listOf(
            Triple("Pils 0,33 l", 4.0, bier), Triple("Weizen 0,5 l", 5.0, bier),
            Triple("Radler 0,33 l", 4.0, bier),
            Triple("Vodka Energy", 9.0, cocktails), Triple("Gin Tonic", 9.0, cocktails),
            Triple("Cuba Libre", 9.0, cocktails), Triple("Aperol Spritz", 8.0, cocktails),
            Triple("Shot", 3.0, shots), Triple("Tequila", 3.5, shots),
            Triple("Wasser 0,5 l", 3.0, soft), Triple("Cola 0,33 l", 3.5, soft),
            Triple("Energy Drink", 4.5, soft),
            Triple("Chips", 2.5, snacks), Triple("Erdnüsse", 2.5, snacks),
            Triple("Brezel", 2.5, snacks),
            Triple("Eintritt", 10.0, karte), Triple("Garderobe", 2.0, karte),
            Triple("Pfand", 2.0, karte)
        ).forEach { (name, preis, c) -> ensure(name, preis, c) }
    }

    // --- Digitale Quittungen (eReceipt) ---
    // Standard AUS.
    fun getEReceiptEnabled(): Boolean = getSecretStore().get("fiskaly.ereceipt_enabled") == "true"
    /**
     * The getter treats only exactly "true" as on, so a missing key means off.
     */
    fun setEReceiptEnabled(v: Boolean) {
        getSecretStore().put("fiskaly.ereceipt_enabled", v.toString())
    }
}
