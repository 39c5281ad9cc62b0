/*
 * Builds the JSON body for a fiskaly eReceipt in the EKABS v0 schema and sends it to get the
 * customer's public link and an optional PDF link. buildSchema assembles head (seller, number,
 * date), data (lines, VAT totals, payment) and, when a TSE record is given, a security block, all
 * from the order, payment and FiscalReceipt. createReceipt then sends that body through the shared
 * FiskalyTokenSession. parseAddress is a standalone helper for splitting one address string into
 * street, postal code and city.
 */
package com.dalvaria.pos.compliance.fiskaly

import com.dalvaria.pos.compliance.TseTransactionRecord
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import java.util.UUID
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * fiskaly eReceipt-Client — erzeugt den elektronischen Beleg (EKABS v0-Schema) und liefert den Public Link
 * (Kunden-QR).
 */
class FiskalyEReceiptClient(
    credentialsProvider: () -> FiskalyCredentials,
    http: OkHttpClient? = null,
    baseUrl: String = DEFAULT_BASE_URL
) {
    /**
     * All API traffic goes through this one session, built from the base URL, the credentials
     * provider and the optional HTTP client.
     */
    private val session = FiskalyTokenSession(baseUrl, credentialsProvider, http)
    val isConfigured get() = session.isConfigured

    /**
     * Baut das EKABS-Schema aus den Stammdaten [seller], der Zahlung [tx], den Positionen [order],
     * dem Beleg [receipt] und optional den TSE-Daten [tse].
     */
    fun buildSchema(seller: EReceiptSeller, tx: PaymentTransaction, order: Order?,
                    receipt: FiscalReceipt, tse: TseTransactionRecord?,
                    cashRegisterNumber: String, cardLast4: String? = null,
                    cardBrand: String? = null): org.json.JSONObject {
        // Checked before anything is built, so a blank company name or tax number fails with
        // IllegalArgumentException and no partial schema.
        require(seller.name.isNotBlank() && seller.taxNumber.isNotBlank()) {
            "Unternehmensname und Steuernummer/USt-IdNr. fehlen (Stammdaten)"
        }
        // country_code is always set; the other address fields are added only when non-blank and
        // cut to 60, 10 and 62 characters.
        val seplaAddress = org.json.JSONObject().put("country_code", seller.countryCode).apply {
            if (seller.street.isNotBlank()) put("street", seller.street.take(60))
            if (seller.postalCode.isNotBlank()) put("postal_code", seller.postalCode.take(10))
            if (seller.city.isNotBlank()) put("city", seller.city.take(62))
        }
        val head = org.json.JSONObject()
            .put("_id", tx.id) // Transaktions-ID als Beleg-ID
            .put("number", tse?.transactionNumber?.takeIf { it > 0 }?.toString()
                ?: tx.id.take(8).uppercase()) // TSE-Transaktionsnummer, sonst gekürzte Transaktions-ID
            // UnixTime in Sekunden — tx.timestamp liegt in Millisekunden vor.
            .put("date", tx.timestamp / 1000)
            .put("cash_register_number", cashRegisterNumber)
            .put("seller", org.json.JSONObject()
                .put("name", seller.name)
                .put("tax_number", seller.taxNumber)
                .put("address", seplaAddress))
            .apply { if (tx.waiterName.isNotBlank()) put("cashier_name", tx.waiterName) }

        // lines: echte Positionen mit Item; ohne Positionen eine Zeile je Steuersatz (siehe unten).
        val lines = org.json.JSONArray()
        // A null order or one without active items adds nothing here, which triggers the per-rate
        // fallback lines below.
        order?.activeItems.orEmpty().forEachIndexed { i, it ->
            lines.put(org.json.JSONObject()
                .put("text", it.name)
                .put("sort_order", i)
                .put("item", org.json.JSONObject()
                    .put("number", it.menuItemId.take(40))
                    .put("quantity", "${it.quantity}.00")
                    .put("price_per_unit", Cents.of(it.unitPrice).toApiString())
                    .put("full_amount", Cents.of(it.totalPrice).toApiString()))
                .put("vat_amounts", org.json.JSONArray().put(org.json.JSONObject()
                    .put("percentage", pct(it.taxRate.rate)).put("incl_vat", Cents.of(it.totalPrice).toApiString()))))
        }
        // data.vat_amounts ({percentage, incl_vat, excl_vat, vat}); MwSt aus dem Bruttobetrag gerundet.
        val vatArr = org.json.JSONArray()
        // VAT is taken out of the gross amount per rate, e.g. 1190 at 19 % gives round(1190 * 19 /
        // 119) = 190 VAT and 1000 net; the NULL rate skips the division and gives 0 VAT.
        receipt.amountsPerVatRate.forEach { line ->
            val p = percentOf(line.vatRate)
            val tax = if (p == 0.0) 0L else Math.round(line.amount.value * p / (p + 100.0))
            vatArr.put(org.json.JSONObject()
                .put("percentage", pct(p / 100.0))
                .put("incl_vat", line.amount.toApiString())
                .put("excl_vat", Cents(line.amount.value - tax).toApiString())
                .put("vat", Cents(tax).toApiString()))
        }
        // Fallback: keine Positionen → eine Zeile je Steuersatz.
        if (lines.length() == 0) {
            // Each fallback line carries the full gross of one rate, so the lines still add up to
            // the VAT totals; the NULL rate is labelled as a tip, others e.g. "Umsatz 19.00 %".
            receipt.amountsPerVatRate.forEachIndexed { i, line ->
                val text = if (line.vatRate == FiskalyVatRate.NULL) "Trinkgeld"
                          else "Umsatz ${pct(percentOf(line.vatRate) / 100.0)} %"
                lines.put(org.json.JSONObject().put("text", text).put("sort_order", i)
                    .put("vat_amounts", org.json.JSONArray().put(org.json.JSONObject()
                        .put("percentage", pct(percentOf(line.vatRate) / 100.0)).put("incl_vat", line.amount.toApiString()))))
            }
        }
        // payment_type: name CASH|CARD; bei Barzahlung optional change,
        // display_name = Kartenmarke, payment_identifier = maskierte Kartennummer mit den letzten 4 Ziffern.
        val paymentType = org.json.JSONObject()
            .put("name", if (tx.method == PaymentMethod.CASH) "CASH" else "CARD")
            .put("amount", receipt.paymentTotal.toApiString())
            .apply { if (tx.method == PaymentMethod.CASH && tx.cashChange > 0.0) put("change", Cents.of(tx.cashChange).toApiString()) }
            .apply { if (!cardBrand.isNullOrBlank()) put("display_name", cardBrand) }
            .apply { if (!cardLast4.isNullOrBlank()) put("payment_identifier", "************$cardLast4") }

        // Currency is fixed to EUR; the gross total and the payment amount come from the receipt
        // and are not checked against the lines.
        val data = org.json.JSONObject()
            .put("currency", "EUR")
            .put("full_amount_incl_vat", receipt.grossTotal.toApiString())
            .put("payment_types", org.json.JSONArray().put(paymentType))
            .put("vat_amounts", vatArr)
            .put("lines", lines)

        // The language is fixed to German.
        val ekabs = org.json.JSONObject().put("head", head).put("data", data).put("language", "de")
        // security nur mit TSE-Record; offline gepuffert oder ohne Signatur → legal_text "TSE ausgefallen".
        tse?.let { r ->
            val tseJson = org.json.JSONObject()
                .put("tss_serial_number", r.tseSerialNumber)
                .put("client_serial_number", r.clientId)
                .put("number", r.transactionNumber)
                .put("time_start", r.startTime / 1000)
                .put("time_end", r.finishTime / 1000)
                .put("log", org.json.JSONObject().put("timestamp_format", "unixTime"))
            // The QR data is added only when present, in both the signed and the failed-TSE case.
            if (r.qrCodeString.isNotBlank()) tseJson.put("qr_code_data", r.qrCodeString)
            // Signature and legal text are mutually exclusive: the signature block is written only
            // for a record that is neither offline-buffered nor missing its signature value.
            if (r.isOfflineBuffered || r.signatureValue.isBlank()) {
                tseJson.put("legal_text", org.json.JSONArray().put("TSE ausgefallen"))
            } else {
                tseJson.put("signature", org.json.JSONObject()
                    .put("value", r.signatureValue).put("algorithm", r.signatureAlgorithm)
                    .put("counter", r.signatureCounter).put("public_key", r.publicKey))
            }
            // Added only when a TSE record was passed; without one the schema has no security
            // section at all.
            ekabs.put("security", org.json.JSONObject().put("tse", tseJson))
        }
        // The result is wrapped as {"schema": {"ekabs_v0": ...}}, so the caller passes it
        // unchanged to createReceipt.
        return org.json.JSONObject().put("schema", org.json.JSONObject().put("ekabs_v0", ekabs))
    }

    /** Schickt den Beleg, liefert Public Link + PDF-Link. Die [receiptId] identifiziert den Beleg. */
    fun createReceipt(body: org.json.JSONObject, receiptId: String = UUID.randomUUID().toString()): EReceiptResult {
        // The receipt ID becomes part of the path; the default random UUID means every call
        // without an explicit ID targets a new receipt.
        val resp = session.call(
            build = { it.put(body.toString().toRequestBody(FiskalyTokenSession.JSON)) },
            path = "receipt/$receiptId"
        )
        val publicHref = resp.optJSONObject("public_link")?.optString("href").orEmpty()
        // A response without a public link fails with IllegalStateException, because the customer
        // QR cannot be shown without it.
        check(publicHref.isNotBlank()) { "fiskaly eReceipt: kein public_link in der Antwort" }
        // A missing or blank PDF href becomes null, so the PDF link is optional in the result.
        val pdf = resp.optJSONObject("assets")?.optJSONObject("pdf_link")?.optString("href")?.ifBlank { null }
        // The ID from the response wins; receiptId is used only when the response has no _id.
        return EReceiptResult(resp.optString("_id", receiptId), publicHref, pdf)
    }

    /** fiskaly-Steuersatzstufe → Prozentsatz. */
    private fun percentOf(r: FiskalyVatRate): Double = when (r) {
        // The when has no else branch, so a new FiskalyVatRate constant will not compile until it
        // is mapped here.
        FiskalyVatRate.NORMAL -> 19.0
        FiskalyVatRate.REDUCED_1 -> 7.0
        FiskalyVatRate.SPECIAL_RATE_1 -> 10.7
        FiskalyVatRate.SPECIAL_RATE_2 -> 5.5
        FiskalyVatRate.NULL -> 0.0
    }
    /**
     * Expects a fraction and uses Locale.ROOT so the decimal separator is always a dot, e.g. 0.07
     * gives "7.00" despite floating-point noise.
     */
    private fun pct(fraction: Double) = "%.2f".format(java.util.Locale.ROOT, fraction * 100.0)

    companion object {
        const val DEFAULT_BASE_URL = "https://receipt.fiskaly.com/api/v1"

        /**
         * Zerlegt die Unternehmensadresse (`street, <PLZ> <Stadt>`) für EKABS
         * `head.seller.address`: erkennt die 5-stellige Postleitzahl als Anker. Liefert
         * (Straße, PLZ, Stadt).
         */
        fun parseAddress(a: String): Triple<String, String, String> {
            // Splits on commas and newlines and drops empty parts, so an empty input gives ("",
            // "", "").
            val parts = a.split(',', '\n').map { it.trim() }.filter { it.isNotEmpty() }
            // The first part starting with five digits is taken as the postal code and city.
            val plzIndex = parts.indexOfFirst { it.contains(Regex("^\\d{5}\\b")) }
            // Without a postal code the first part is the street and all remaining parts become
            // the city, e.g. "A, B, C" gives ("A", "", "B C").
            if (plzIndex < 0) return Triple(parts.firstOrNull().orEmpty(), "", parts.drop(1).joinToString(" "))
            val m = Regex("^(\\d{5})\\s*(.*)$").find(parts[plzIndex])!!
            // Everything before the postal-code part becomes the street, e.g. "Hauptstr. 1, 12345
            // Berlin" gives ("Hauptstr. 1", "12345", "Berlin").
            return Triple(parts.take(plzIndex).joinToString(", "), m.groupValues[1], m.groupValues[2])
        }
    }
}
