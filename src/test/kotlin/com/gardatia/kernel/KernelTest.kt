/*
 * Drives one purchase through the entry point into the registered kernel for each of several card
 * replies, and checks the outcome type and the cardholder messages. run builds a card whose GET
 * PROCESSING OPTIONS reply carries the given cryptogram information and either an AFL naming one
 * record or the expiry date itself. It then builds a session with a single-candidate list and lets
 * configureDefault select and process. Each run returns the card with its command log plus
 * everything the handler collected, so one test can compare many replies.
 */
package com.gardatia.kernel

import android.app.Application
import com.dalvaria.stubs.card.CardApplicationProfile
import com.dalvaria.stubs.card.CardProfile
import com.dalvaria.stubs.card.ContactlessCardStandIn
import com.dalvaria.stubs.card.ContactlessCardStandIn.Companion.tlv
import com.gardatia.amount.Amount
import com.gardatia.carddata.CardDataBuffer
import com.gardatia.engine.Kernel
import com.gardatia.flow.DefaultEntryPoint
import com.gardatia.processing.CardDataRecords
import com.gardatia.state.OperationResult
import com.gardatia.transaction.DefaultTransactionSession
import com.s.dv.hexToBytes
import com.s.dv.toHex
import com.s.ee.TransactionHandlerAdapter
import com.s.ee.TransactionSession
import com.sdk.tasks.TaskManager
import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration
import com.talrolio.mpos.sdk.cardreader.config.ReaderConfiguration
import com.talrolio.mpos.sdk.cardreader.config.TerminalConfiguration
import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers
import com.talrolio.mpos.sdk.cardreader.config.TransactionTypeConfiguration
import com.talrolio.mpos.sdk.cardreader.entrypoint.model.Candidate
import com.talrolio.mpos.sdk.cardreader.entrypoint.model.CandidateList
import com.talrolio.mpos.sdk.cardreader.entrypoint.model.KernelIdentifier
import com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataRequest
import com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataResponse
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageRequest
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageResponse
import com.talrolio.mpos.sdk.transaction.TransactionData
import com.talrolio.mpos.sdk.transaction.TransactionHandler
import com.talrolio.mpos.sdk.transaction.TransactionType
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeType
import com.talrolio.mpos.sdk.transaction.outcome.TransactionOutcome
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.math.BigDecimal
import java.util.Currency
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KernelTest {

    /**
     * The only combination; its TTQ 36004000 appears as the last four PDOL bytes of the GPO
     * command.
     */
    private val combination = CombinationConfiguration(Amount(BigDecimal("100")), Amount(BigDecimal("50")), Amount(BigDecimal("20")), null,
        TerminalTransactionQualifiers(hexToBytes("36004000")), applicationIdentifier = "A0000001523010", kernelId = "06")
    private val config = ReaderConfiguration(TerminalConfiguration("0276", "0001", TerminalConfiguration.Capabilities(false)),
        listOf(TransactionTypeConfiguration(TransactionType.PURCHASE, listOf(combination))))

    /**
     * Holds one run's card, for its command log, together with what the handler received.
     */
    private class Run(val card: ContactlessCardStandIn, val outcomes: List<TransactionOutcome>, val messages: List<UiRequest>)

    /**
     * A purchase of 12.50 EUR on 2025-06-01 through the entry point and the D-PAS kernel. Without [afl] the GPO reply
     * holds no AFL and gives the expiration date itself.
     */
    private fun run(cid: Int?, expiry: String = "301231", afl: Boolean = true): Run {
        // The PDOL in the FCI asks for amount (6 bytes), country (2), currency (2), unpredictable
        // number (4) and TTQ (4). That is 18 bytes, 0x12, the length seen in the GPO command.
        val card = ContactlessCardStandIn(CardProfile(
            listOf(CardApplicationProfile(hexToBytes("A0000001523010"), "DISCOVER",
                fciExtra = tlv("9F38", hexToBytes("9F02069F1A025F2A029F37049F6604")))),
            aip = hexToBytes("1980"), afl = hexToBytes(if (afl) "08010100" else ""), gpoCryptogram = cid,
            gpoExtra = if (afl) ByteArray(0) else tlv("5F24", hexToBytes(expiry)),
            records = mapOf(1 to listOf(tlv("5A", hexToBytes("6011000000000004")) + tlv("5F24", hexToBytes(expiry))))))
        val outcomes = mutableListOf<TransactionOutcome>()
        val messages = mutableListOf<UiRequest>()
        // Keeps UI messages and outcomes apart: onUIRequest collects the messages sent during the
        // run, and onComplete collects the final outcome.
        val pos = object : TransactionHandler {
            override fun onComplete(session: TransactionSession, outcome: TransactionOutcome) { outcomes += outcome }
            override fun onUIRequest(session: TransactionSession, request: UiRequest) { messages += request }
            override fun onCAPKeyRequest(session: TransactionSession, rid: String, index: String) = null
            override fun onDataStorageProcessingRequest(request: DataStorageRequest, response: (DataStorageResponse) -> Unit) {}
            override fun onExtendedLoggingDataProcessingRequest(request: ExtendedLoggingDataRequest,
                response: (ExtendedLoggingDataResponse) -> Unit) {}
        }
        // The candidate list is preset, so the entry point starts from the one combination.
        val processing = ProcessingData().apply { You = CandidateList(listOf(Candidate(null, combination))) }
        // GregorianCalendar months count from zero; the expiry dates in run are compared against
        // this transaction date.
        val session = DefaultTransactionSession(config, TransactionData(TransactionType.PURCHASE, Amount(BigDecimal("12.50")),
            GregorianCalendar(2025, 5, 1).time, Currency.getInstance("EUR")), OperationResult(card, OperationResult.Timings(0, 0)),
            processing, TransactionHandlerAdapter(pos), CardDataBuffer(hexToBytes("04A1B2C3")), CardDataRecords(), TaskManager.create())
        DefaultEntryPoint().apply { register(KernelIdentifier("A000000152", "D-PAS"), Kernel(PipelineBuilder())) }.configureDefault(session)
        return Run(card, outcomes, messages)
    }

    @Test
    fun runsTheKernelFromGetProcessingOptionsToTheOutcome() {
        val approved = run(0x40)
        // commands[0] is the SELECT of the AID, [1] the GPO and [2] the READ RECORD.
        val commands = approved.card.commands.map { it.toHex() }
        // GET PROCESSING OPTIONS with the PDOL data: amount, country, currency, unpredictable number, TTQ
        assertEquals("80A800001483120000000012500276", commands[1].take(30))
        // Hex characters 30 to 34 hold the EUR currency code from TransactionData.
        assertEquals("0978", commands[1].substring(30, 34))
        // Characters 34 to 42 are the unpredictable number, which changes from run to run and so
        // is skipped; characters 42 to 50 are the TTQ.
        assertEquals("36004000", commands[1].substring(42, 50))
        // Record 1 of SFI 1, as the AFL 08010100 names; P2 0x0C = 1 << 3 | 4.
        assertEquals("00B2010C00", commands[2])
        assertEquals(OutcomeType.APPROVED, approved.outcomes.single().type)
        // Only the card-read message comes during the run; the approval message travels on the
        // outcome.
        assertEquals(listOf(UiRequest.MessageIdentifier.CARD_READ_OK_REMOVE_CARD), approved.messages.map { it.messageIdentifier })
        assertEquals(UiRequest.MessageIdentifier.APPROVED, approved.outcomes.single().params.uiRequestOnOutcome!!.messageIdentifier)

        // Same card with other cryptogram information: 0x80 ends online and 0x00 ends declined.
        assertEquals(OutcomeType.ONLINE_REQUEST, run(0x80).outcomes.single().type)
        assertEquals(OutcomeType.DECLINED, run(0x00).outcomes.single().type)
        // a TC from an expired card: the TVR marks it expired; the terminal options decline or go online, none is set
        assertEquals(OutcomeType.APPROVED, run(0x40, expiry = "250101").outcomes.single().type)
        // no cryptogram in the reply: the application ends
        assertEquals(OutcomeType.END_APPLICATION, run(null).outcomes.single().type)
        // no AFL in the reply: nothing to read, the card's cryptogram decides
        val noAfl = run(0x80, afl = false)
        // Without an AFL no READ RECORD is sent, and the expiry comes from the GPO reply.
        assertEquals(OutcomeType.ONLINE_REQUEST, noAfl.outcomes.single().type)
        // The card-read message still comes even though no record was read.
        assertEquals(listOf(UiRequest.MessageIdentifier.CARD_READ_OK_REMOVE_CARD), noAfl.messages.map { it.messageIdentifier })
    }
}
