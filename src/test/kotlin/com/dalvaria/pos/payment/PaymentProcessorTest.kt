/*
 * Runs PaymentProcessor.executePayment end to end against a CloudTse and a ZVT terminal listening
 * on localhost, then checks the returned result and the stored fiscal transaction. The processor
 * gets the TSE's manager and a CardTerminalHandler, which reads host, port and password from an
 * in-memory secret store. Every test instance builds fresh objects, and each test calls
 * tse.setUp() before paying. close() shuts down the terminal and the TSE after every test.
 */
package com.dalvaria.pos.payment

import android.app.Application
import com.dalvaria.pos.compliance.CloudTse
import com.dalvaria.pos.data.model.PaymentMethod
import com.dalvaria.pos.security.InMemorySecretStore
import com.dalvaria.stubs.ZvtTerminalStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Paying an order: PaymentProcessor with the cloud TSE (SIGN DE stand-in) and a ZVT terminal (stand-in). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentProcessorTest {
    private val tse = CloudTse()
    private val terminal = ZvtTerminalStandIn()
    private val processor = PaymentProcessor(
        tse.manager,
        CardTerminalHandler(InMemorySecretStore().apply {
            put("zvt.host", "127.0.0.1")
            // The port is read from the terminal object, so the handler connects to whichever port
            // that listener opened.
            put("zvt.port", terminal.port.toString())
            put("zvt.password", "123456")
        })
    )

    @After
    fun close() {
        terminal.close()
        tse.close()
    }

    @Test
    fun cashPaymentReturnsChangeAndTheSignedTseRecord() = runBlocking {
        tse.setUp()
        val result = processor.executePayment(CloudTse.order(), PaymentMethod.CASH, 25.0, tipAmount = 2.5, cashGiven = 30.0)
        assertTrue(result.errorMessage, result.isSuccess)
        assertNull(result.tseFailureNotice)
        // Change is cash given minus order plus tip: 30.0 − (25.0 + 2.5) = 2.5.
        assertEquals(2.5, result.changeAmount, 0.001)
        assertEquals(2.5, result.transaction.cashChange, 0.001)
        val record = result.tseRecord!!
        // The five underscore-separated amounts add up to the total, 20.00 + 5.00 + 0.00 + 0.00 +
        // 2.50 = 27.50. That is the 25.0 order plus the 2.5 tip, followed by the payment type.
        assertEquals("Beleg^20.00_5.00_0.00_0.00_2.50^27.50:Bar", record.processData)
        assertEquals(record.signatureValue, result.transaction.tseSignature)
        assertEquals(record.signatureCounter, result.transaction.tseCounter)
        // The local fiscal row, looked up by the signed record's handle, must have reached
        // FINISHED.
        assertEquals("FINISHED", tse.db.fiscalTransactionDao().byHandle(record.localHandle)!!.state)
    }

    @Test
    fun declinedCardIsNotSignedAsPaidAndCancelsTheTseTransaction() = runBlocking {
        tse.setUp()
        // Makes the terminal answer the next payment with this decline code instead of approving
        // it.
        terminal.declineCode = 0x05
        val result = processor.executePayment(CloudTse.order(), PaymentMethod.CARD_TERMINAL, 25.0)
        assertFalse(result.isSuccess)
        assertEquals("Kartenzahlung fehlgeschlagen: Karte abgelehnt", result.errorMessage)
        assertNull(result.tseRecord)
        // single() also asserts that exactly one fiscal transaction was stored for the declined
        // payment.
        val stored = tse.db.fiscalTransactionDao().all().single()
        assertEquals("CANCELLED", stored.state)
        // Looks up the transaction on the TSE side under tss-1 by the stored txId, so the
        // cancellation is checked remotely as well as in the local row.
        val tx = tse.standIn.tss.getValue("tss-1").txs.getValue(stored.txId)
        assertEquals("CANCELLED", tx.state)
        assertTrue(tx.processData.startsWith("AVBelegabbruch"))
    }
}
