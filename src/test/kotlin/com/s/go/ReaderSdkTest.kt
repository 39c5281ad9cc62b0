/*
 * Drives the SDK from configuration to an aborted purchase. It builds a tag environment and a
 * contactless profile, then wires them with a stub notifier and coder into a request builder that
 * yields a terminal. The test performs a purchase on that terminal and aborts it. The outcome
 * arrives only through the notifier's dispatch, which stores the event and releases a latch. The
 * test therefore waits on the latch before reading the outcome tags of the single event.
 */
package com.s.go

import android.app.Application
import com.mpos.profile.Action
import com.mpos.profile.ProfileMode
import com.mpos.profile.TransactionKind
import com.s.api.Headers
import com.s.dv.hexToBytes
import com.s.dv.toHex
import com.s.er.Coder
import com.s.er.Event
import com.s.er.Listener
import com.s.er.Notifier
import com.s.er.TransactionParametersFactory
import com.s.events.EventSource
import com.s.setup.RequestBuilderImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Currency
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReaderSdkTest {

    @Test
    fun setsUpTheSdkStartsAndAbortsATransactionAndTheOutcomeComesBackThroughTheHub() {
        // the configurator takes the POS's data, but its defaults are hidden strings: build() cannot run
        val configurator = SdkConfigurator().legacy(hexToBytes("0001")).uniqueId(hexToBytes("0276"))
            .currency(Currency.getInstance("EUR")).apiVersion(hexToBytes("01"))
        // build() is expected to throw IllegalStateException even though legacy data, id, currency
        // and API version were all set.
        assertThrows(IllegalStateException::class.java) { configurator.build() }
        // Tags the terminal takes from its environment; the request below gets its 5F2A value from
        // here.
        val environment = SdkConfig().apply {
            putTag(0x9F1A, hexToBytes("0276")); putTag(0x5F2A, hexToBytes("0978")); putTag(0x5F36, hexToBytes("02"))
            putTag(0x9F53, hexToBytes("52"))
        }
        val profile = ProfileBuilder().mode(ProfileMode.STANDARD).action(Action.PURCHASE).kind(TransactionKind.CONTACTLESS).build()
        // Leaving out mode and kind makes build() throw IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { ProfileBuilder().action(Action.PURCHASE).build() }

        // One count for the one expected event: dispatch counts it down, so await returns true
        // once any event has been delivered.
        val outcome = CountDownLatch(1)
        val events = mutableListOf<Event>()
        val notifier = object : Notifier {
            override fun register(listener: Listener) {}
            override fun dispatch(source: EventSource, event: Event) { events += event; outcome.countDown() }
            override fun flush() {}
        }
        // Stub coder: decode returns null, toBytes is empty and every message counts as valid.
        val coder = object : Coder {
            override fun toBytes() = ByteArray(0)
            override fun decode(data: ByteArray) = null
            override fun isValid() = true
        }
        val terminal = RequestBuilderImpl().withEnvironment(environment).withCoder(coder).withHeaders(object : Headers {})
            .withNotifier(notifier).withItems(listOf(profile)).execute().createTerminal()

        // the request takes the currency of the configuration; a tag not for transactions is refused
        val request = TransactionParametersFactory.create().type(Action.PURCHASE).amount(hexToBytes("000000001000")).build()
        // 5F2A was never set on the request; its value 0978 comes from the environment above.
        assertEquals("0978", (request as RequestTlv).get(0x5F2A).value.toHex())
        // Adding tag 5A by hand is refused with IllegalArgumentException before any terminal is
        // involved.
        assertThrows(IllegalArgumentException::class.java) {
            TransactionRequestBuilder(environment).type(Action.REFUND).amount(hexToBytes("01")).tag(0x5A, hexToBytes("11")).build()
        }

        terminal.perform(request)
        terminal.abort()
        // Blocks at most five seconds; false here means dispatch was never called after the abort.
        assertTrue(outcome.await(5, TimeUnit.SECONDS))
        // END APPLICATION (outcome parameter set, byte 1: 40) with the level-3 error STOP (error indication, byte 3: 02)
        val data = events.single().data
        assertEquals(Event.Type.OUTCOME, events.single().type)
        // take(2) keeps the first byte of DF8129 as two hex digits.
        assertEquals("40", data.get(0xDF8129).value.toHex().take(2))
        // substring(4, 6) is the third byte of DF8115 as two hex digits.
        assertEquals("02", data.get(0xDF8115).value.toHex().substring(4, 6))
    }
}
