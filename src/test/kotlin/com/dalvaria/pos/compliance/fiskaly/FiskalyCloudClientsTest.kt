/*
 * Runs the fiskaly eReceipt, DSFinV-K and E-INVOICE clients against a local HTTPS server
 * (FiskalyCloudStandIn) that knows one key and secret. The eReceipt test builds a schema from a
 * payment, its order, a FiscalReceiptBuilder receipt and a TSE record. It stores the schema and
 * reads it back through the returned public link. The cash-point-closing test only builds JSON.
 * The E-INVOICE test registers a system with VAT codes, issues an invoice and inspects the
 * intention and invoice records held on the server.
 */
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The fiskaly eReceipt and E-INVOICE clients against the fiskaly cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FiskalyCloudClientsTest {
    /**
     * A new server for each test, closed in stop().
     */
    private lateinit var cloud: FiskalyCloudStandIn
    /**
     * A supplier lambda returning the key and secret the server is created with.
     */
    private val creds = { FiskalyCredentials("key-1", "secret-1") }

    @Before
    fun start() {
        // Runs before the server starts, so HTTPS calls in this JVM accept its local certificate.
        LocalTls.trustInThisJvm()
        cloud = FiskalyCloudStandIn("key-1", "secret-1")
    }

    @After
    fun stop() = cloud.close()

    @Test
    fun eReceiptIsStoredAndItsPublicLinkShowsIt() {
        val client = FiskalyEReceiptClient(creds, baseUrl = cloud.backendUrl)
        val order = Order(tableNumber = 3, items = listOf(OrderItem(menuItemId = "m1", name = "Pils", unitPrice = 4.50, quantity = 2)))
        val tx = PaymentTransaction(orderId = order.id, tableNumber = 3, amount = 9.0, method = PaymentMethod.CASH,
            cashReceived = 10.0, cashChange = 1.0, timestamp = 1_700_000_000_000)
        val receipt = FiscalReceiptBuilder.build(order, tx.amount, tx.tipAmount, tx.method)
        val tse = TseTransactionRecord("t1", 42, "client-1", "TSE-1", "", "Kassenbeleg-V1", "", 118, 1_700_000_000_000,
            1_700_000_001_000, "ecdsa", "PUB", "SIG==", "V0;qr")
        // Splits the comma-separated address into street, postal code and city.
        val (street, zip, city) = FiskalyEReceiptClient.parseAddress("Marktplatz 1, 10115 Berlin")
        val schema = client.buildSchema(EReceiptSeller("Bistro Am Markt", "12/345/67890", street, zip, city),
            tx, order, receipt, tse, "REG-7")

        // The receipt is stored under the payment id, and its public URL is the backend's /public/
        // path plus that id.
        val result = client.createReceipt(schema, tx.id)
        assertEquals(tx.id, result.receiptId)
        assertEquals("${cloud.backendUrl}/public/${tx.id}", result.publicUrl)
        // The public link is fetched with a plain client without credentials; the stored schema
        // sits under schema.ekabs_v0.
        val shown = OkHttpClient().newCall(Request.Builder().url(result.publicUrl).build()).execute()
            .use { JSONObject(it.body!!.string()) }.getJSONObject("schema").getJSONObject("ekabs_v0")
        // The head number is the TSE transaction number (42) as a string.
        assertEquals("42", shown.getJSONObject("head").getString("number"))
        assertEquals("10115", shown.getJSONObject("head").getJSONObject("seller").getJSONObject("address").getString("postal_code"))
        // Amounts are sent as strings with two decimals and a dot. Change 1.00 is 10.00 received
        // minus 9.00 paid.
        assertEquals("9.00", shown.getJSONObject("data").getString("full_amount_incl_vat"))
        assertEquals("1.00", shown.getJSONObject("data").getJSONArray("payment_types").getJSONObject(0).getString("change"))
        assertEquals("SIG==", shown.getJSONObject("security").getJSONObject("tse").getJSONObject("signature").getString("value"))
    }

    @Test
    fun cashPointClosingBooksAZeroRatedSaleAsRevenueNotAsTip() {
        // A single 5.00 line at the NULL rate.
        val entry = DsfinvkLine("l1", "Eintritt", "E1", 1.0, Cents(500), Cents(500), FiskalyVatRate.NULL)
        val tx = DsfinvkTransaction("tx-1", "1", 1, 1_700_000_000, 1_700_000_001, "0", "Kasse", null,
            listOf(PaymentLine(FiskalyPaymentType.CASH, Cents(500))), listOf(entry))
        val cases = FiskalyDsfinvkClient(creds).buildCashPointClosing("client-1", 1, listOf(tx), 1_700_000_002)
            .getJSONObject("cash_statement").getJSONArray("business_cases")
        // Exactly one business case: the zero-rated 5.00 is booked as "Umsatz" and no tip case
        // appears.
        assertEquals(listOf("Umsatz" to 5.0), (0 until cases.length()).map { i -> cases.getJSONObject(i).let {
            it.getString("type") to it.getJSONArray("amounts_per_vat_id").getJSONObject(0).getDouble("incl_vat") } })
    }

    @Test
    fun eInvoiceUsesTheSystemsVatCodesAndRecordsIntentionThenInvoice() {
        // The system offers 19 and 7.0 percent, plus a historic 16 percent code.
        cloud.addSystem("sys-1", JSONArray()
            .put(JSONObject().put("percentage", "19").put("code", "S-19"))
            .put(JSONObject().put("percentage", "7.0").put("code", "R-7"))
            .put(JSONObject().put("percentage", "16").put("code", "OLD-16").put("historic", true)))
        val client = FiskalyEInvoiceClient(creds, { "sys-1" }, baseUrl = cloud.einvoiceUrl)
        assertTrue(client.isConfigured())
        // Percentages are normalised to two decimals ("7.0" becomes "7.00") and historic codes are
        // left out.
        assertEquals(mapOf("19.00" to "S-19", "7.00" to "R-7"), client.loadSystemVatRates())

        val recipient = EInvoiceRecipient("Muster GmbH", "DE123456789", EInvoiceAddress("Hauptstr.", "5", "10115", "Berlin"),
            email = "rechnung@muster.example")
        // 2 × 11.90 = 23.80 at 19 % and 1 × 5.35 at 7 %.
        val op = client.buildInvoice("R-2025-001", listOf(
            EInvoiceLine("Menü", 2, Cents(1190), 19.0, "M1"),
            EInvoiceLine("Kuchen", 1, Cents(535), 7.0, "K1")), recipient, paidOn = "2025-03-14")
        val result = client.issueInvoice(op)
        assertEquals("ACCEPTED", result.state)

        // The server keeps every record by id; the intention must be COMPLETED once the invoice is
        // issued.
        val intention = cloud.records.getValue(result.intentionId)
        assertEquals("INTENTION" to "COMPLETED", intention.getString("type") to intention.getString("state"))
        val invoice = client.getRecord(result.recordId).getJSONObject("content")
        // The invoice record points back to its intention.
        assertEquals(result.intentionId, invoice.getJSONObject("record").getString("id"))
        val totals = invoice.getJSONObject("operation").getJSONObject("totals").getJSONObject("vat")
        // Gross 23.80 + 5.35 = 29.15; net 20.00 + 5.00 = 25.00; VAT 3.80 + 0.35 = 4.15.
        assertEquals(listOf("29.15", "4.15", "25.00"),
            listOf(totals.getString("inclusive"), totals.getString("amount"), totals.getString("exclusive")))
        val breakdown = invoice.getJSONObject("operation").getJSONArray("breakdown")
        // Breakdown codes come from the system's table, in line order.
        assertEquals(listOf("S-19", "R-7"), (0 until breakdown.length()).map { breakdown.getJSONObject(it).getString("code") })
        // All calls in this test went through a single sign-in at the server.
        assertEquals(1, cloud.signIns)
    }
}
