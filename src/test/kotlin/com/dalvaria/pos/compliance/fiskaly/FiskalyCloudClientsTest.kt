package com.dalvaria.pos.compliance.fiskaly

import android.app.Application
import com.dalvaria.pos.compliance.FiscalReceiptBuilder
import com.dalvaria.pos.compliance.TseTransactionRecord
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.stubs.FiskalyCloudStandIn
import com.dalvaria.stubs.LocalTls
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The fiskaly DSFinV-K, eReceipt and E-INVOICE clients against the fiskaly cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FiskalyCloudClientsTest {
    private lateinit var cloud: FiskalyCloudStandIn
    private val creds = { FiskalyCredentials("key-1", "secret-1") }

    @Before
    fun start() {
        LocalTls.trustInThisJvm()
        cloud = FiskalyCloudStandIn("key-1", "secret-1")
    }

    @After
    fun stop() = cloud.close()

    private fun line(id: String, cents: Long, rate: FiskalyVatRate) =
        DsfinvkLine(id, "Artikel $id", "A-$id", 1.0, Cents(cents), Cents(cents), rate)

    @Test
    fun cashPointClosingRegistersTheRegisterAndSendsItsTransactions() {
        val client = FiskalyDsfinvkClient(creds, baseUrl = cloud.backendUrl)
        // Without a registered cash register the closing is refused.
        val tx1 = DsfinvkTransaction("tss-tx-1", "1", 1, 1_700_000_000, 1_700_000_010, "W-01", "Sam", "Tisch 4",
            listOf(PaymentLine(FiskalyPaymentType.CASH, Cents(2390))),
            listOf(line("1", 1190, FiskalyVatRate.NORMAL), line("2", 1000, FiskalyVatRate.REDUCED_1)), tipNotTaxable = Cents(200))
        val tx2 = DsfinvkTransaction("tss-tx-2", "2", 2, 1_700_000_100, 1_700_000_110, "", "", null,
            listOf(PaymentLine(FiskalyPaymentType.NON_CASH, Cents(595))), listOf(line("3", 595, FiskalyVatRate.NORMAL)))
        val closing = client.buildCashPointClosing("client-1", 7, listOf(tx1, tx2), 1_700_000_200)
        assertEquals(404, assertThrows(FiskalyApiException::class.java) { client.sendCashPointClosing(closing, "c-0") }.httpStatus)

        client.upsertCashRegister("client-1", "tss-1", "Sunmi", "T2", "1.11.0")
        assertEquals("tss-1", cloud.cashRegisters.getValue("client-1").getJSONObject("cash_register_type").getString("tss_id"))
        assertEquals("PENDING", client.sendCashPointClosing(closing, "c-1").getString("state"))

        val sent = cloud.closings.getValue("c-1")
        assertEquals(7, sent.getLong("cash_point_closing_export_id"))
        val payment = sent.getJSONObject("cash_statement").getJSONObject("payment")
        assertEquals(29.85, payment.getDouble("full_amount"), 0.001)
        assertEquals(23.90, payment.getDouble("cash_amount"), 0.001)
        val txs = sent.getJSONArray("transactions")
        assertEquals(listOf("tss-tx-1", "tss-tx-2"), (0 until txs.length()).map { txs.getJSONObject(it).getJSONObject("security").getString("tss_tx_id") })
        val data1 = txs.getJSONObject(0).getJSONObject("data")
        assertEquals(23.90, data1.getDouble("full_amount_incl_vat"), 0.001)
        assertEquals(3, data1.getJSONArray("lines").length())
        // The tip is its own tax-free business case.
        val cases = sent.getJSONObject("cash_statement").getJSONArray("business_cases")
        assertEquals("TrinkgeldAN", cases.getJSONObject(1).getString("type"))
        assertEquals(1, cloud.signIns)
    }

    @Test
    fun eReceiptIsStoredAndItsPublicLinkShowsIt() {
        val client = FiskalyEReceiptClient(creds, baseUrl = cloud.backendUrl)
        val order = Order(tableNumber = 3, items = listOf(OrderItem(menuItemId = "m1", name = "Pils", unitPrice = 4.50, quantity = 2)))
        val tx = PaymentTransaction(orderId = order.id, tableNumber = 3, amount = 9.0, method = PaymentMethod.CASH,
            cashReceived = 10.0, cashChange = 1.0, timestamp = 1_700_000_000_000)
        val receipt = FiscalReceiptBuilder.build(order, tx.amount, tx.tipAmount, tx.method)
        val tse = TseTransactionRecord("t1", 42, "client-1", "TSE-1", "", "Kassenbeleg-V1", "", 118, 1_700_000_000_000,
            1_700_000_001_000, "ecdsa", "PUB", "SIG==", "V0;qr")
        val (street, zip, city) = FiskalyEReceiptClient.parseAddress("Marktplatz 1, 10115 Berlin")
        val schema = client.buildSchema(EReceiptSeller("Bistro Am Markt", "12/345/67890", street, zip, city),
            tx, order, receipt, tse, "REG-7")

        val result = client.createReceipt(schema, tx.id)
        assertEquals(tx.id, result.receiptId)
        assertEquals("${cloud.backendUrl}/public/${tx.id}", result.publicUrl)
        val shown = OkHttpClient().newCall(Request.Builder().url(result.publicUrl).build()).execute()
            .use { JSONObject(it.body!!.string()) }.getJSONObject("schema").getJSONObject("ekabs_v0")
        assertEquals("42", shown.getJSONObject("head").getString("number"))
        assertEquals("10115", shown.getJSONObject("head").getJSONObject("seller").getJSONObject("address").getString("postal_code"))
        assertEquals("9.00", shown.getJSONObject("data").getString("full_amount_incl_vat"))
        assertEquals("1.00", shown.getJSONObject("data").getJSONArray("payment_types").getJSONObject(0).getString("change"))
        assertEquals("SIG==", shown.getJSONObject("security").getJSONObject("tse").getJSONObject("signature").getString("value"))
    }

    @Test
    fun eInvoiceUsesTheSystemsVatCodesAndRecordsIntentionThenInvoice() {
        cloud.addSystem("sys-1", JSONArray()
            .put(JSONObject().put("percentage", "19").put("code", "S-19"))
            .put(JSONObject().put("percentage", "7.0").put("code", "R-7"))
            .put(JSONObject().put("percentage", "16").put("code", "OLD-16").put("historic", true)))
        val client = FiskalyEInvoiceClient(creds, { "sys-1" }, baseUrl = cloud.einvoiceUrl)
        assertTrue(client.isConfigured())
        assertEquals(mapOf("19.00" to "S-19", "7.00" to "R-7"), client.loadSystemVatRates())

        val recipient = EInvoiceRecipient("Muster GmbH", "DE123456789", EInvoiceAddress("Hauptstr.", "5", "10115", "Berlin"),
            email = "rechnung@muster.example")
        val op = client.buildInvoice("R-2025-001", listOf(
            EInvoiceLine("Menü", 2, Cents(1190), 19.0, "M1"),
            EInvoiceLine("Kuchen", 1, Cents(535), 7.0, "K1")), recipient, paidOn = "2025-03-14")
        val result = client.issueInvoice(op)
        assertEquals("ACCEPTED", result.state)

        val intention = cloud.records.getValue(result.intentionId)
        assertEquals("INTENTION" to "COMPLETED", intention.getString("type") to intention.getString("state"))
        val invoice = client.getRecord(result.recordId).getJSONObject("content")
        assertEquals(result.intentionId, invoice.getJSONObject("record").getString("id"))
        val totals = invoice.getJSONObject("operation").getJSONObject("totals").getJSONObject("vat")
        assertEquals(listOf("29.15", "4.15", "25.00"),
            listOf(totals.getString("inclusive"), totals.getString("amount"), totals.getString("exclusive")))
        val breakdown = invoice.getJSONObject("operation").getJSONArray("breakdown")
        assertEquals(listOf("S-19", "R-7"), (0 until breakdown.length()).map { breakdown.getJSONObject(it).getString("code") })
        assertEquals(1, cloud.signIns)
    }
}
