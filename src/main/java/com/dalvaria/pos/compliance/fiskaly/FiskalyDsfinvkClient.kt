/*
 * Builds a DSFinV-K cash point closing from a list of DsfinvkTransaction values and sends it,
 * along with cash-register upserts and export runs, over a shared FiskalyTokenSession. Every
 * request goes through session.call with a lambda that sets the HTTP method and, where there is
 * one, the JSON body, and a path relative to the base URL. buildCashPointClosing only assembles
 * JSON, so it is normally called first and its result is passed to sendCashPointClosing. All
 * amounts are carried as Long cents and turned into euro doubles only when written to JSON.
 */
package com.dalvaria.pos.compliance.fiskaly

import java.math.BigDecimal
import java.util.UUID

import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Fiskaly DSFinV-K (`dsfinvk.fiskaly.com`) — baut aus [DsfinvkTransaction]
 * den Kassenabschluss und übermittelt ihn. Auth/Transport: [FiskalyTokenSession].
 */
class FiskalyDsfinvkClient(
    credentialsProvider: () -> FiskalyCredentials,
    http: OkHttpClient? = null,
    baseUrl: String = DEFAULT_BASE_URL,
) {
    /**
     * The one session is used for every call this client makes, so authentication state is shared
     * across all of them.
     */
    private val session = FiskalyTokenSession(baseUrl, credentialsProvider, http)
    val isConfigured: Boolean get() = session.isConfigured

    // Kasse anlegen oder aktualisieren: PUT /cash_registers/<client_id>.
    fun upsertCashRegister(
        clientId: String, tssId: String,
        brand: String, model: String, softwareVersion: String,
    ): JSONObject {
        val body = JSONObject()
            .put("base_currency_code", "EUR")
            .put("brand", brand)
            .put("model", model)
            .put("cash_register_type", JSONObject().put("type", "MASTER").put("tss_id", tssId))
            .put("software", JSONObject().put("brand", "DalvaRia POS").put("version", softwareVersion))
        // Registers the cash register as type MASTER and links it to the given TSS. The path is
        // keyed by clientId, so calling this again for the same clientId targets the same
        // register.
        return session.call({ it.put(body.toString().toRequestBody(FiskalyTokenSession.JSON)) }, "cash_registers/$clientId")
    }

    /** Baut nur den Body des Kassenabschlusses; sendet nichts. */
    fun buildCashPointClosing(
        clientId: String, closingExportId: Long, txs: List<DsfinvkTransaction>, nowEpochSec: Long,
    ): JSONObject {
        // Rejects an empty list with IllegalArgumentException, because the head below reads
        // txs.first() and txs.last().
        require(txs.isNotEmpty()) { "Kassenabschluss ohne Belege ist nicht möglich" }
        // Closing-wide gross cents per VAT rate. LinkedHashMap keeps first-seen order, and that
        // order is the order of the JSON arrays.
        val vat = LinkedHashMap<FiskalyVatRate, Long>()
        val pay = LinkedHashMap<FiskalyPaymentType, Long>()
        // Stays null unless some transaction has a non-zero tip, so the TrinkgeldAN case is
        // emitted only in that case.
        var tip: Long? = null
        val transactionsJson = JSONArray()
        for (tx in txs) {
            val txVat = LinkedHashMap<FiskalyVatRate, Long>()
            val lines = JSONArray()
            for (l in tx.lines) {
                // Line gross cents are summed per rate within this transaction.
                txVat[l.vatRate] = (txVat[l.vatRate] ?: 0L) + l.grossTotal.value
                lines.put(JSONObject()
                    .put("business_case", JSONObject().put("type", "Umsatz")
                        .put("amounts_per_vat_id", JSONArray().put(vatAmount(l.vatRate, l.grossTotal.value))))
                    .put("lineitem_export_id", l.lineId)
                    .put("storno", l.storno).put("text", l.text.take(255))
                    .put("item", JSONObject().put("number", l.itemNumber.take(50))
                        .put("quantity", l.quantity)
                        .put("price_per_unit", num(l.pricePerUnit.value))))
            }
            // A tip is counted under the NULL rate in the transaction's VAT amounts and also added
            // as its own TrinkgeldAN line.
            if (!tx.tipNotTaxable.isZero) { // Trinkgeld steuerfrei: Satz NULL
                txVat[FiskalyVatRate.NULL] = (txVat[FiskalyVatRate.NULL] ?: 0L) + tx.tipNotTaxable.value
                tip = (tip ?: 0L) + tx.tipNotTaxable.value
                lines.put(JSONObject()
                    .put("business_case", JSONObject().put("type", "TrinkgeldAN")
                        .put("amounts_per_vat_id", JSONArray().put(vatAmount(FiskalyVatRate.NULL, tx.tipNotTaxable.value))))
                    .put("lineitem_export_id", "tip").put("storno", false).put("text", "Trinkgeld")
                    .put("item", JSONObject().put("number", "TIP").put("quantity", 1.0).put("price_per_unit", num(tx.tipNotTaxable.value))))
            }
            // Folds this transaction's per-rate totals into the closing-wide map.
            for ((k, v) in txVat) vat[k] = (vat[k] ?: 0L) + v
            for (p in tx.payments) pay[p.paymentType] = (pay[p.paymentType] ?: 0L) + p.amount.value
            // Includes the tip. For example, NORMAL 1190 plus a tip of 200 gives 1390, written as
            // 13.9.
            val fullAmount = txVat.values.sum()
            transactionsJson.put(JSONObject()
                .put("head", JSONObject()
                    .put("tx_id", tx.tssTxId)
                    .put("transaction_export_id", tx.exportId).put("closing_client_id", clientId)
                    .put("type", "Beleg").put("storno", tx.storno).put("number", tx.number)
                    .put("timestamp_start", tx.startEpochSec).put("timestamp_end", tx.endEpochSec)
                    .put("user", JSONObject().put("user_export_id", tx.userId.ifBlank { "0" })
                        .put("name", tx.userName.ifBlank { "Kasse" }))
                    .apply { tx.tableLabel?.let { put("allocation_groups", JSONArray().put(it)) } })
                .put("data", JSONObject()
                    .put("full_amount_incl_vat", num(fullAmount))
                    .put("payment_types", JSONArray().apply { for (p in tx.payments) put(payment(p.paymentType, p.amount.value)) })
                    .put("amounts_per_vat_id", JSONArray().apply { for ((r, g) in txVat) put(vatAmount(r, g)) })
                    .put("lines", lines))
                .put("security", JSONObject().put("tss_tx_id", tx.tssTxId)))
        }
        // The closing full_amount is the sum of payments, not of the VAT totals.
        val fullAmount = pay.values.sum()
        val cash = pay[FiskalyPaymentType.CASH] ?: 0L
        val closing = JSONObject()
            .put("client_id", clientId)
            .put("cash_point_closing_export_id", closingExportId)
            .put("head", JSONObject().put("export_creation_date", nowEpochSec)
                .put("first_transaction_export_id", txs.first().exportId)
                .put("last_transaction_export_id", txs.last().exportId))
            .put("cash_statement", JSONObject()
                .put("business_cases", JSONArray().put(
                    JSONObject().put("type", "Umsatz")
                        .put("amounts_per_vat_id", JSONArray().apply {
                            // Tips are taken out of the NULL rate in the Umsatz case. Their amount
                            // goes into the separate TrinkgeldAN case below.
                            for ((r, g) in vat) {
                                // Removes tips from the NULL rate. For example, if NULL holds 200
                                // and all of it is tip, s is 0.
                                val s = if (r == FiskalyVatRate.NULL) g - (tip ?: 0L) else g
                                // A NULL entry whose remainder is zero is dropped, while every
                                // other rate is always written.
                                if (r != FiskalyVatRate.NULL || s != 0L) put(vatAmount(r, s))
                            }
                        })
                ).apply {
                    // This case is added only if some transaction carried a tip.
                    tip?.let { // Trinkgeld steuerfrei, eigener Geschäftsfall
                        put(JSONObject().put("type", "TrinkgeldAN")
                            .put("amounts_per_vat_id", JSONArray().put(vatAmount(FiskalyVatRate.NULL, it))))
                    }
                })
                .put("payment", JSONObject()
                    .put("full_amount", num(fullAmount))
                    .put("cash_amount", num(cash))
                    .put("cash_amounts_by_currency", JSONArray()
                        .put(JSONObject().put("currency_code", "EUR").put("amount", num(cash))))
                    .put("payment_types", JSONArray().apply {
                        // One entry per payment type, summed over all transactions.
                        for ((t, a) in pay) put(payment(t, a))
                    }))
            )
            .put("transactions", transactionsJson)
        return closing
    }

    /** PUT /cash_point_closings/<uuid> (client_id im Body). */
    fun sendCashPointClosing(body: JSONObject, closingId: String = UUID.randomUUID().toString()): JSONObject =
        session.call({ it.put(body.toString().toRequestBody(FiskalyTokenSession.JSON)) }, "cash_point_closings/$closingId")

    /** Exportlauf über einen Zeitraum. */
    fun triggerExport(startEpochSec: Long, endEpochSec: Long, exportId: String = UUID.randomUUID().toString()): JSONObject {
        // The export window is given in epoch seconds.
        val body = JSONObject().put("start_date", startEpochSec).put("end_date", endEpochSec)
        // A fresh random exportId is used unless one is passed in. Pass the same id to getExport
        // to read this run back.
        return session.call({ it.put(body.toString().toRequestBody(FiskalyTokenSession.JSON)) }, "exports/$exportId")
    }

    /**
     * Reads an export by id with a GET and no body.
     */
    fun getExport(exportId: String): JSONObject =
        session.call({ it.get() }, "exports/$exportId")

    /**
     * Scale 2 turns cents into euros. For example, 1190 becomes 11.90, then the double 11.9.
     */
    private fun num(cents: Long): Double = BigDecimal.valueOf(cents, 2).toDouble()

    /**
     * Works out the gross, net and VAT parts for one rate from a gross amount in cents.
     */
    private fun vatAmount(r: FiskalyVatRate, gross: Long): JSONObject {
        // The when is used as an expression, so a new FiskalyVatRate constant will not compile
        // until it has a percentage here.
        val pct = when (r) {
            FiskalyVatRate.NORMAL -> 19.0
            FiskalyVatRate.REDUCED_1 -> 7.0
            FiskalyVatRate.SPECIAL_RATE_1 -> 10.7
            FiskalyVatRate.SPECIAL_RATE_2 -> 5.5
            // NULL gives 0.0, which skips the division below, so the VAT is 0.
            FiskalyVatRate.NULL -> 0.0
        }
        // Steueranteil aus dem Bruttobetrag herausgerechnet
        val vat = if (pct == 0.0) 0L else Math.round(gross * pct / (100.0 + pct))
        // excl_vat is gross minus the rounded VAT, so excl_vat plus vat always equals incl_vat in
        // cents. For example, 1190 at 19% gives VAT 190 and net 1000, and 107 at 7% gives VAT 7.
        return JSONObject()
            .put("vat_definition_export_id", r.dsfinvkUstSchluessel)
            .put("incl_vat", num(gross)).put("excl_vat", num(gross - vat)).put("vat", num(vat))
    }

    /**
     * Every type other than CASH is reported as "Unbar".
     */
    private fun payment(t: FiskalyPaymentType, cents: Long) = JSONObject()
        .put("type", if (t == FiskalyPaymentType.CASH) "Bar" else "Unbar")
        .put("currency_code", "EUR")
        .put("amount", num(cents))

    companion object {
        // Used when no baseUrl is passed to the constructor.
        const val DEFAULT_BASE_URL = "https://dsfinvk.fiskaly.com/api/v1"
    }
}
