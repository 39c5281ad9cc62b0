/*
 * Tests the journal's two exports against fixed payments. The first is a DATEV booking batch (CSV)
 * from DatevExporter.export. The second is a DSFinV-K package of CSV tables plus index.xml from
 * DsfinvkExporter. Three payments are set up. A cash payment has an order snapshot, a card payment
 * points to an order that no longer exists, and a payment ten days back falls outside the
 * LAST_7_DAYS range. The DSFinV-K test re-times them against the real clock.
 * MerchantProfile.cashRegisterSerial is global and is reset after each test.
 */
package com.dalvaria.pos.compliance

import android.app.Application
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.TaxRate
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The journal's exports: DATEV booking batch and DSFinV-K package for a chosen range. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FiscalExportsTest {
    /**
     * A fixed noon timestamp, so the DATEV range computed from it is the same on every run.
     */
    private val now = Calendar.getInstance().apply { set(2025, Calendar.MARCH, 14, 12, 0, 0) }.timeInMillis
    private val day = 24 * 3600_000L

    /**
     * Order total is 11.90 at the item's default rate (booked at 19 % below) plus 2 × 5.35 = 10.70
     * at 7 %, which gives 22.60, the cash payment's amount.
     */
    private val order = Order(tableNumber = 5, items = listOf(
        OrderItem(menuItemId = "m1", name = "Schnitzel", unitPrice = 11.90),
        OrderItem(menuItemId = "m2", name = "Kuchen", unitPrice = 5.35, quantity = 2, taxRate = TaxRate.REDUCED_7),
    ))
    private val cash = PaymentTransaction(orderId = order.id, tableNumber = 5, amount = 22.60, tipAmount = 2.0,
        method = PaymentMethod.CASH, timestamp = now - 3600_000L)
    /**
     * orderId "gone" matches no order passed in, so the exporters have no item breakdown for this
     * payment.
     */
    private val card = PaymentTransaction(orderId = "gone", tableNumber = 0, amount = 30.0,
        method = PaymentMethod.CARD_TERMINAL, timestamp = now - 2 * day)
    /**
     * Ten days back, outside a seven-day range.
     */
    private val old = PaymentTransaction(orderId = "old", tableNumber = 1, amount = 99.0,
        method = PaymentMethod.CASH, timestamp = now - 10 * day)

    @Test
    fun datevBatchBooksEachVatRateAndTipAgainstTheAccountOfThePaymentType() {
        // An incomplete copy of the card payment is added; it yields no booking rows. "12345-67"
        // is the consultant number and "00042" the client number.
        val csv = DatevExporter.export(listOf(cash, card, old, card.copy(id = "open", isCompleted = false)),
            mapOf(cash.id to order), DsfinvkExportRange.LAST_7_DAYS, "12345-67", "00042", now)
        // Records end in CRLF and fields are separated by ";".
        val rows = csv.split("\r\n").filter { it.isNotEmpty() }.map { it.split(";") }
        // Header: consultant and client numbers (digits only), range from midnight six days ago.
        assertEquals("\"EXTF\"", rows[0][0])
        // The consultant number keeps only its digits; the client number keeps its leading zeros.
        assertEquals("1234567" to "00042", rows[0][10] to rows[0][11])
        // The range runs from six days before the given now through now's own day, written as
        // yyyyMMdd.
        assertEquals("20250308" to "20250314", rows[0][14] to rows[0][15])
        // Amount, debit account (cash 1000, card 1360), contra account (8400/8300/1590), text.
        val bookings = rows.drop(2).map { listOf(it[0], it[1], it[6], it[7], it[10], it[13]) }
        val cashRef = "\"" + cash.id.takeLast(12) + "\""
        // Oldest payment first. The document field is the last 12 characters of the payment id.
        // Amounts use a decimal comma. The cash payment splits into 11.90 at 19 %, 10.70 at 7 %
        // and a separate 2.00 tip row.
        assertEquals(listOf(
            // No order snapshot: the whole amount at 19 %.
            listOf("30,00", "S", "1360", "8400", "\"" + card.id.takeLast(12) + "\"", "\"Karte 19%\""),
            listOf("11,90", "S", "1000", "8400", cashRef, "\"Bar Tisch 5 19%\""),
            listOf("10,70", "S", "1000", "8300", cashRef, "\"Bar Tisch 5 7%\""),
            listOf("2,00", "S", "1000", "1590", cashRef, "\"Trinkgeld Bar Tisch 5\""),
        ), bookings)
        assertTrue(csv.lines().none { it.contains(old.id.takeLast(12)) })
    }

    /**
     * Reset after each test, because the DSFinV-K test sets this global serial.
     */
    @After
    fun resetProfile() { MerchantProfile.cashRegisterSerial = "" }

    @Test
    fun dsfinvkPackageHoldsTheTablesAndIndexOfTheTransactionsInTheRange() {
        MerchantProfile.cashRegisterSerial = "REG-7"
        // generateExportPackage gets no reference time here, so the payments are placed relative
        // to the current clock.
        val now = System.currentTimeMillis()
        // The sale carries the same signature value as the TSE record built below.
        val sale = cash.copy(timestamp = now - 3600_000L, tseSignature = "SIG-1")
        val other = card.copy(timestamp = now - 2 * day)
        val oldOrder = Order(tableNumber = 1, items = listOf(OrderItem(menuItemId = "m9", name = "Altbestand", unitPrice = 99.0)))
        // The TSE record's transaction number 42 reappears in transactions_tse.csv.
        val tse = TseTransactionRecord("t1", 42, "client-1", "TSE-1", "", "Kassenbeleg-V1", "Beleg^22.60", 118,
            now - 3600_000L, now - 3599_000L, "ecdsa-plain-SHA384", "PUB", "SIG-1", "V0;qr")

        // The old payment is tied to oldOrder and moved 30 days back. Neither its row nor the
        // order's item may appear anywhere in the package.
        val r = DsfinvkExporter().generateExportPackage(listOf(order, oldOrder),
            listOf(sale, other, old.copy(orderId = oldOrder.id, timestamp = now - 30 * day)), listOf(tse), DsfinvkExportRange.LAST_7_DAYS)
        val f = r.filesGenerated
        // Keys come in a fixed order, with index.xml first.
        assertEquals(listOf("index.xml", "cashpointclosing.csv", "cashregister.csv", "vat.csv", "tse.csv", "transactions.csv",
            "transactions_vat.csv", "datapayment.csv", "transactions_tse.csv", "lines.csv", "lines_vat.csv", "businesscases.csv",
            "payment.csv", "cash_per_currency.csv"), f.keys.toList())
        // Every data file must be listed as a URL in index.xml.
        f.keys.drop(1).forEach { assertTrue(it, f.getValue("index.xml").contains("<URL>$it</URL>")) }
        // Only the two payments of the last seven days, oldest first; the old order's items stay out.
        val heads = f.getValue("transactions.csv").split("\r\n").drop(1).filter { it.isNotEmpty() }
        // Column 3 of transactions.csv holds the payment id. The two-day-old card payment comes
        // before the one-hour-old sale.
        assertEquals(listOf(other.id, sale.id), heads.map { it.split(";")[3].trim('"') })
        assertFalse(f.values.any { it.contains(old.id) || it.contains("Altbestand") })
        assertEquals(listOf("Schnitzel", "Kuchen", "Trinkgeld"),
            f.getValue("lines.csv").lines().filter { sale.id in it }.map { it.split(";")[6].trim('"') })
        // Rate 2 for the sale: gross 10.70, net 10.00, VAT 0.70.
        assertTrue(f.getValue("transactions_vat.csv").contains("\"${sale.id}\";2;10,70;10,00;0,70"))
        assertTrue(f.getValue("transactions_tse.csv").contains("\"${sale.id}\";1;42;"))
        // Closing totals: 22.60 + 2.00 tip + 30.00 card = 54.60 overall, and 22.60 + 2.00 = 24.60
        // in cash.
        assertTrue(f.getValue("cashpointclosing.csv").contains(";54,60;24,60\r\n"))
        assertEquals(listOf(2, 2.0), listOf(r.totalTransactions, r.tipSum))
        assertEquals(DsfinvkExportRange.LAST_7_DAYS.label, r.dateRange)
        // The card payment, whose order is gone, is reported by the first 8 characters of its id.
        assertTrue(r.warnings.any { it.startsWith("Bon ${other.id.take(8)}: Bestellung nicht mehr vorhanden") })
    }
}
