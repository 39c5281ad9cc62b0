/*
 * Round-trips a paid order through the payment journal, and a fiscal transaction through its DAO,
 * on one file-backed Room database. PaymentJournalCodec.encode turns a transaction plus its order
 * into a journal row, which is inserted, read back and decoded into both objects again. The fiscal
 * part inserts a started row, replaces it with a finished copy, and checks every query against the
 * replacement.
 */
package com.dalvaria.pos.data.local

import android.app.Application
import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dalvaria.pos.data.local.entities.FiscalTransactionEntity
import com.dalvaria.pos.data.model.Order
import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.data.model.OrderStatus
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.data.model.PaymentTransaction
import com.dalvaria.pos.data.model.TaxRate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentJournalTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun paymentJournalAndFiscalTransactionsAreStoredAndReadBack() = runBlocking {
        val db = Room.databaseBuilder(context, AppDatabase::class.java, "journal.db").build()
        val items = listOf(
            OrderItem(menuItemId = "m1", name = "Schnitzel", unitPrice = 14.5, taxRate = TaxRate.REDUCED_7),
            OrderItem(menuItemId = "m2", name = "Cola", unitPrice = 3.2, quantity = 2, isStorno = true, stornoReason = "falsch")
        )
        // One normal line with a reduced tax rate and one voided line with a reason, under a 10 %
        // discount, so decoding must keep the void flag, reason and tax rate of each line.
        val order = Order(tableNumber = 3, items = items, discountPercent = 10.0)
        val tx = PaymentTransaction(orderId = order.id, tableNumber = 3, amount = 13.05, tipAmount = 0.95,
            method = PaymentMethod.CARD_TERMINAL, cardLast4 = "4242")
        val journal = db.paymentJournalDao()
        journal.insert(PaymentJournalCodec.encode(tx, order))
        // Inserting an identical encoded row a second time is ignored: insertIgnore returns -1,
        // and getAll below still holds a single row.
        assertEquals(-1L, journal.insertIgnore(PaymentJournalCodec.encode(tx, order)))

        val row = journal.getAll().single()
        // Amounts are stored as whole cents: 13.05 becomes 1305 and the 0.95 tip becomes 95.
        assertEquals(listOf(1305L, 95L), listOf(row.amountCents, row.tipCents))
        assertEquals(tx, PaymentJournalCodec.decodeTransaction(row))
        val back = PaymentJournalCodec.decodeOrder(row)!!
        assertEquals(OrderStatus.COMPLETED, back.status)
        assertEquals(order.items.map { Triple(it.name, it.taxRate, it.stornoReason) }, back.items.map { Triple(it.name, it.taxRate, it.stornoReason) })
        // Totals are compared with zero tolerance, so the decoded lines, voids and discount must
        // yield exactly the original total.
        assertEquals(order.totalAmount, back.totalAmount, 0.0)

        val fiscal = db.fiscalTransactionDao()
        val started = FiscalTransactionEntity(1, "tx-1", "tss-1", "client-1", "ACTIVE", "RECEIPT", 1, "{}", "FINISHED", 2,
            null, null, null, null, null, null, null, null, 1_000L, null, null, null, null, 1400L, order.id, false, null, 1_000L, 1_000L, null)
        fiscal.insert(started)
        assertEquals(listOf(started), fiscal.pending())
        // Clearing pendingSchemaJson, pendingState and pendingRevision is what takes the row out
        // of pending() and pendingCount() below.
        val finished = started.copy(state = "FINISHED", confirmedRevision = 2, pendingSchemaJson = null, pendingState = null,
            pendingRevision = null, tseTransactionNumber = 42, signatureValue = "sig", updatedAt = 2_000L)
        fiscal.update(finished)
        assertEquals(finished, fiscal.byHandle(1))
        assertEquals(listOf(finished), fiscal.all())
        assertEquals(0, fiscal.pendingCount())
        // With only handle 1 stored, maxHandle is 1, and byHandle returns null for any other
        // handle.
        assertEquals(1L, fiscal.maxHandle())
        assertNull(fiscal.byHandle(2))
        db.close()
    }
}
