package com.dalvaria.pos.compliance.fiskaly

import kotlin.collections.mapOf
import org.json.JSONObject

/**
 * Holt die fiskaly-Zugaenge beim Lizenzserver ab, authentifiziert ueber den
 * Lizenzschluessel und die Geraete-ID.
 */
class AutoTseSetup(
    private val baseUrl: () -> String,
    private val licenseKey: () -> String,
    private val deviceId: String,
    private val post: (url: String, headers: Map<String, String>, body: String) -> Pair<Int, String>,
) {

    /**
     * TSE-Zugangsdaten, wie vom Server geliefert.
     */
    data class Zugang(
        val env: String,
        val apiKey: String,
        val apiSecret: String,
        val tssId: String,
        val adminPin: String,
    )

    /**
     * Fordert die TSE-Zugaenge beim Lizenzserver an.
     *
     * Name, Anschrift und Steuerkennung kommen aus den Betriebsdaten.
     */
    fun fetch(
        businessName: String,
        businessAddress: String,
        taxNumber: String,
        vatId: String,
    ): Zugang {
        /**
         * The key is read once, so the blank check and the Bearer header always use the same
         * value.
         */
        val key = licenseKey()
        if (key.isBlank()) {
            throw NotPossible("Zuerst die Lizenz aktivieren.", permanent = true)
        }
        if (businessName.trim().length < 3) {
            throw NotPossible(
                "Bitte zuerst den Betriebsnamen in den Betriebsdaten eintragen.",
                permanent = true,
            )
        }
        // Die Adresse steht als eine Zeile in den Betriebsdaten; parseAddress
        // trennt sie in Strasse, PLZ und Ort.
        val (street, zip, town) = FiskalyEReceiptClient.parseAddress(businessAddress)
        /**
         * The postal code must be exactly five characters. Street needs at least three and town at
         * least two.
         */
        if (street.length < 3 || zip.length != 5 || town.length < 2) {
            throw NotPossible(
                "Bitte zuerst die Anschrift in den Betriebsdaten eintragen " +
                    "(Straße, PLZ Ort).",
                permanent = true,
            )
        }
        // Eine der beiden Kennungen genuegt.
        if (taxNumber.isBlank() && vatId.isBlank()) {
            throw NotPossible(
                "Bitte zuerst Steuernummer oder USt-IdNr. in den Betriebsdaten eintragen.",
                permanent = true,
            )
        }

        val body = JSONObject()
            .put("business_name", businessName.trim())
            .put("street", street)
            .put("zip", zip)
            .put("town", town)
            .put("tax_number", taxNumber.trim())
            .put("vat_id", vatId.trim())

        /**
         * Any exception from post, not only network errors, is reported as non-permanent, so the
         * caller may retry.
         */
        val (code, raw) = try {
            post(
                "${baseUrl().trimEnd('/')}/api/v1/tse/zugang",
                mapOf(
                    "Authorization" to "Bearer $key",
                    "X-Device-Id" to deviceId,
                ),
                body.toString(),
            )
        } catch (e: Exception) {
            throw NotPossible("Lizenzserver nicht erreichbar.", permanent = false)
        }

        /**
         * A body that is not JSON becomes null instead of throwing, so it falls into the error
         * branch with the generic message.
         */
        val json = runCatching { JSONObject(raw) }.getOrNull()
        /**
         * Success needs all three: HTTP 200, parseable JSON, and "ok" true. A 200 with "ok" false
         * is still an error.
         */
        if (code != 200 || json == null || !json.optBoolean("ok")) {
            val detail = json?.optString("detail")?.takeIf { it.isNotBlank() }
                ?: "Lizenzserver meldet Fehler $code."
            // 401, 402 und 403 gelten als endgueltig, alles andere als voruebergehend.
            val permanent = code == 402 || code == 403 || code == 401
            throw NotPossible(detail, permanent)
        }

        /**
         * A missing "env" yields an empty string. A missing credential field makes getString throw
         * JSONException, not NotPossible.
         */
        return Zugang(
            env = json.optString("env"),
            apiKey = json.getString("api_key"),
            apiSecret = json.getString("api_secret"),
            tssId = json.getString("tss_id"),
            adminPin = json.getString("admin_pin"),
        )
    }

    /**
     * Fehler beim Abholen der Zugaenge. [permanent] sagt, ob eine
     * Wiederholung zwecklos ist.
     */
    class NotPossible(message: String, val permanent: Boolean) : Exception(message)
}
