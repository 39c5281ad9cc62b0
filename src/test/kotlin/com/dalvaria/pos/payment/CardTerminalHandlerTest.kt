/*
 * The handler reads the terminal's host, port and password from a secret store, and maps each
 * terminal reply to a CardPaymentStatus. Approved results carry card brand, last four digits,
 * receipt and trace numbers, terminal id and receipt lines. Declines, aborts, a repeated reversal
 * and a wrong password map to Failed with fixed German texts. End of day sums the approved
 * payments and refunds since the last end of day, and the next one starts from zero.
 */
package com.dalvaria.pos.payment

import android.app.Application
import com.dalvaria.pos.payment.zvt.ZvtClient
import com.dalvaria.pos.payment.zvt.ZvtConfig
import com.dalvaria.pos.payment.zvt.ZvtResult
import com.dalvaria.pos.security.InMemorySecretStore
import com.dalvaria.stubs.ZvtTerminalStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Card payments at a ZVT terminal: CardTerminalHandler -> ZvtClient over TCP to the terminal stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CardTerminalHandlerTest {
    /**
     * Listens on a local port that handler() reads; its password decides whether registration is
     * accepted.
     */
    private val terminal = ZvtTerminalStandIn(password = "123456")

    /** The handler as the app builds it: the terminal's address and password come from the settings. */
    private fun handler(password: String = "123456") = CardTerminalHandler(InMemorySecretStore().apply {
        put("zvt.host", "127.0.0.1")
        put("zvt.port", terminal.port.toString())
        put("zvt.password", password)
    })

    @After
    fun stop() = terminal.close()

    /**
     * Unwraps a Success, or fails the test with the actual status in the message.
     */
    private fun success(s: CardPaymentStatus) = s as? CardPaymentStatus.Success ?: error("not approved: $s")

    @Test
    fun approvedPaymentCarriesTerminalStatusAndCustomerReceipt() = runBlocking {
        val h = handler()
        assertTrue(h.isConfigured)
        // The amount is given in euros here; the other tests pass whole cents to
        // processCardPaymentCents.
        val ok = success(h.processCardPayment(22.40))
        assertEquals("girocard", ok.cardBrand)
        assertEquals("1234", ok.last4)
        assertEquals("0001", ok.receiptNumber)
        assertEquals("000001", ok.traceNumber)
        assertEquals(terminal.terminalId, ok.terminalId)
        assertEquals("Kundenbeleg", ok.customerReceipt.first())
        // The receipt shows the amount with a decimal comma.
        assertTrue(ok.customerReceipt.contains("Betrag EUR 22,40"))
        assertEquals(TerminalConnectionStatus.READY_FOR_PAYMENT, h.terminalInfo.status)
    }

    @Test
    fun declinedAndAbortedPaymentsFail() = runBlocking {
        val h = handler()
        terminal.declineCode = 0x05
        assertEquals(CardPaymentStatus.Failed("Karte abgelehnt"), h.processCardPaymentCents(1000))
        // Cleared before the abort is set, so that only one kind of refusal is active for each
        // payment.
        terminal.declineCode = null
        terminal.abortCode = 0x6C
        assertEquals(CardPaymentStatus.Failed("Abbruch durch Kunden oder Timeout"), h.processCardPaymentCents(1000))
        // Nothing was booked: the end of day counts no payment.
        terminal.abortCode = null
        // A count of 0 shows that neither failed payment was counted.
        assertTrue(success(h.endOfDay()).customerReceipt.contains("Anzahl 0"))
    }

    @Test
    fun registrationSignsOnWithThePassword() = runBlocking {
        val wrong = handler(password = "654321")
        assertEquals(
            CardPaymentStatus.Failed("Terminal lehnt Kommando ab: Falsche PIN / Passwort"), wrong.register()
        )
        // A refused registration leaves the handler DISCONNECTED.
        assertEquals(TerminalConnectionStatus.DISCONNECTED, wrong.terminalInfo.status)
        val h = handler()
        assertEquals(terminal.terminalId, success(h.register()).terminalId)
        assertEquals(terminal.terminalId, h.terminalInfo.serialNumber)
        assertEquals(TerminalConnectionStatus.READY_FOR_PAYMENT, h.terminalInfo.status)
    }

    @Test
    fun reversalCancelsAPaymentOnce() = runBlocking {
        val h = handler()
        val paid = success(h.processCardPaymentCents(1550))
        val storno = success(h.reversePayment(paid.receiptNumber!!))
        assertEquals(paid.receiptNumber, storno.receiptNumber)
        assertEquals("girocard", storno.cardBrand)
        // A second reversal of the same receipt number fails.
        assertEquals(CardPaymentStatus.Failed("Bereits storniert"), h.reversePayment(paid.receiptNumber!!))
    }

    @Test
    fun endOfDaySumsTheDaysPaymentsAndRefunds() = runBlocking {
        val h = handler()
        success(h.processCardPaymentCents(1000))
        success(h.processCardPaymentCents(250))
        // The refund is sent through a ZvtClient directly, using the same address, port and
        // password.
        val refund = ZvtClient(ZvtConfig("127.0.0.1", terminal.port, "123456")).refund(500)
        assertTrue(refund.toString(), refund is ZvtResult.Approved && refund.amountCents == 500L)
        val eod = success(h.endOfDay())
        assertEquals("EOD", eod.authCode)
        // Two payments, 10.00 + 2.50 = 12.50; the 5.00 refund is listed separately as credits, not
        // subtracted from the sum.
        assertTrue(eod.customerReceipt.containsAll(listOf("Anzahl 2", "Summe EUR 12,50", "Gutschriften EUR 5,00")))
        // The second end of day counts 0, so the first one closed the day's totals.
        assertTrue(success(h.endOfDay()).customerReceipt.contains("Anzahl 0"))
    }
}
