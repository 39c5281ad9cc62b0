/*
 * Runs the contactless entry point's steps against a card object and checks the commands sent and
 * the per-combination state they leave. The first test chains pre-processing and combination
 * selection on a Stage built from the shared reader configuration, whose purchase type holds two
 * combinations. The second test builds a full session with a candidate list and registers a kernel
 * under its identifier. It then lets configureDefault select the application and run that kernel.
 * Outcomes go either to a RecordingOutcomes or to a handler that collects them, and the card keeps
 * a log of every command it received for the assertions.
 */
package com.gardatia.flow

import android.app.Application
import com.dalvaria.stubs.card.CardApplicationProfile
import com.dalvaria.stubs.card.CardProfile
import com.dalvaria.stubs.card.ContactlessCardStandIn
import com.gardatia.amount.Amount
import com.gardatia.carddata.CardDataBuffer
import com.gardatia.combination.CombinationSelectionStep
import com.gardatia.engine.Kernel
import com.gardatia.kernel.PipelineBuilder
import com.gardatia.processing.CardDataRecords
import com.gardatia.state.OperationResult
import com.gardatia.transaction.DefaultTransactionSession
import com.gardatia.transaction.RecordingOutcomes
import com.gardatia.transaction.Stage
import com.gardatia.transaction.StepChain
import com.payment.entrypoint.PreProcessingStage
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
import com.talrolio.mpos.sdk.transaction.TransactionData
import com.talrolio.mpos.sdk.transaction.TransactionHandler
import com.talrolio.mpos.sdk.transaction.TransactionType
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeType
import com.talrolio.mpos.sdk.transaction.outcome.TransactionOutcome
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.math.BigDecimal
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EntryPointTest {

    /**
     * Builds amounts from decimal strings, so values such as 1 and 0 stay exact.
     */
    private fun amount(value: String) = Amount(BigDecimal(value))

    /**
     * The first combination. It sets statusCheckSupported and forbids a zero amount, which the
     * first test relies on.
     */
    private val discover = CombinationConfiguration(amount("100"), amount("50"), amount("20"), null,
        TerminalTransactionQualifiers(hexToBytes("36C04000")), applicationIdentifier = "A0000001523010", kernelId = "06",
        statusCheckSupported = true, zeroAmountAllowed = false)
    /**
     * Same amounts and TTQ as the first combination, but with the default status-check and
     * zero-amount flags.
     */
    private val visa = CombinationConfiguration(amount("100"), amount("50"), amount("20"), null,
        TerminalTransactionQualifiers(hexToBytes("36C04000")), applicationIdentifier = "A0000000031010", kernelId = "03")
    /**
     * Only PURCHASE is configured, with the combinations in this order; the tests read the
     * per-combination results by the same index.
     */
    private val config = ReaderConfiguration(TerminalConfiguration("0276", "0001", TerminalConfiguration.Capabilities(false)),
        listOf(TransactionTypeConfiguration(TransactionType.PURCHASE, listOf(discover, visa))))

    /**
     * Builds a card with one application per AID, labelled with the first eight characters of
     * "APP" plus the AID. For example, "APPA0000001523010".take(8) gives "APPA0000". aip and afl
     * are the same for every card.
     */
    private fun card(vararg aids: String) = ContactlessCardStandIn(CardProfile(
        applications = aids.map { CardApplicationProfile(hexToBytes(it), "APP$it".take(8)) },
        aip = hexToBytes("1980"), afl = hexToBytes("08010100")))

    @Test
    fun preProcessesTheTransactionAndSelectsThePpse() {
        // Runs only the two steps, on a fresh ProcessingData and RecordingOutcomes, so each call
        // starts with no state, and returns both for the assertions.
        fun run(value: String, card: ContactlessCardStandIn): Pair<ProcessingData, RecordingOutcomes> {
            val outcomes = RecordingOutcomes()
            val processing = ProcessingData()
            Stage<Any>(null, processing, TransactionData(TransactionType.PURCHASE, amount(value), Date()), config, outcomes, card)
                .start(StepChain<Any>().addAction(PreProcessingStage()).addAction(CombinationSelectionStep()))
            return processing to outcomes
        }
        // one unit of the currency: a status check for the combination that supports it
        val mastercardOnly = card("A0000000041010")
        val (unit, unitOutcomes) = run("1", mastercardOnly)
        // One entry per combination in configuration order: index 0 is the status-check
        // combination and index 1 the other.
        val indicators = unit.transaction.Dashboard.map { it.second }
        assertTrue(indicators[0].SaaS())
        assertFalse(indicators[1].SaaS())
        // online cryptogram required for the status check: the Discover TTQ copy has byte 2 bit 8 set
        assertEquals("36804000", indicators[0].As().toString())
        assertEquals("36004000", indicators[1].As().toString())
        // the PPSE was selected; its only application matches no combination: the application ends
        assertEquals("00A404000E" + ContactlessCardStandIn.PPSE.toHex() + "00", mastercardOnly.commands.single().toHex())
        // The one showMessage call carries status 0 as the run ends.
        assertEquals(listOf(0), unitOutcomes.statuses)

        // a zero amount where the combination takes none: contactless is not allowed for it
        val (zero, _) = run("0", card("A0000000041010"))
        // Dashboard() is set only on index 0, the combination that forbids a zero amount.
        assertTrue(zero.transaction.Dashboard[0].second.Dashboard())
        assertFalse(zero.transaction.Dashboard[1].second.Dashboard())
    }

    @Test
    fun selectsTheApplicationAndActivatesItsKernel() {
        // The card lacks the first candidate's AID but carries the second candidate's.
        val card = card("A0000000041010", "A0000001523010")
        val processing = ProcessingData()
        // the candidates a restart kept, built from the combinations
        processing.You = CandidateList(listOf(Candidate(null, visa), Candidate(null, discover)))
        val outcomes = mutableListOf<TransactionOutcome>()
        // Collects each completed outcome; the other callbacks do nothing, and no CA public key is
        // supplied.
        val handler = object : TransactionHandler {
            override fun onComplete(session: TransactionSession, outcome: TransactionOutcome) { outcomes += outcome }
            override fun onUIRequest(session: TransactionSession, request: UiRequest) {}
            override fun onCAPKeyRequest(session: TransactionSession, rid: String, index: String) = null
            override fun onDataStorageProcessingRequest(request: com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageRequest,
                response: (com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageResponse) -> Unit) {}
            override fun onExtendedLoggingDataProcessingRequest(
                request: com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataRequest,
                response: (com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataResponse) -> Unit) {}
        }
        // The card reaches the session through OperationResult and the handler through the
        // adapter. The four bytes of CardDataBuffer are what Build_3 is later compared with.
        val session = DefaultTransactionSession(config, TransactionData(TransactionType.PURCHASE, amount("10"), Date()),
            OperationResult(card, OperationResult.Timings(0, 0)), processing, TransactionHandlerAdapter(handler),
            CardDataBuffer(hexToBytes("04A1B2C3")), CardDataRecords(), TaskManager.create())
        val entryPoint = DefaultEntryPoint()
        // Registered under the RID that begins the Discover AID A0000001523010.
        entryPoint.register(KernelIdentifier("A000000152", "D-PAS"), Kernel(PipelineBuilder()))

        entryPoint.configureDefault(session)

        // the Visa candidate is not on the card; the Discover one is selected and its kernel starts with GET PROCESSING OPTIONS
        assertEquals(listOf("00A4040007A000000003101000", "00A4040007A000000152301000", "80A8000002830000"),
            card.commands.take(3).map { it.toHex() })
        // The template's DF name is the Discover AID, so the second SELECT is the one kept.
        assertEquals("A0000001523010", processing.scheduler.template!!.dfName.content!!.toHex())
        assertEquals("04A1B2C3", processing.Build_3.toHex())
        // the kernel ran its stages; the card's reply holds no cryptogram, so the application ends
        assertEquals(OutcomeType.END_APPLICATION, outcomes.single().type)
        // The outcome's UI request asks for another card or another interface.
        assertEquals(UiRequest.MessageIdentifier.INSERT_SWIPE_OR_TRY_ANOTHER_CARD, outcomes.single().params.uiRequestOnOutcome!!.messageIdentifier)
    }
}
