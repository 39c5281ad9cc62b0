/*
 * Wires a whole purchase end to end and prints what happened rather than asserting. A
 * ContactlessCardStandIn built from a CardProfile answers the commands, and a ReaderConfiguration
 * with one purchase combination, plus a candidate list holding that combination, steers selection.
 * A TransactionHandler prints the outcome and UI requests. DefaultTransactionSession holds the
 * configuration, transaction data, card connection, processing data, handler, buffers and a
 * TaskManager. DefaultEntryPoint, with a Kernel registered under the RID, works on that session
 * from configureDefault. The selected DF name and the card's command log are read afterwards.
 */
package example

import android.app.Application
import com.dalvaria.stubs.card.CardApplicationProfile
import com.dalvaria.stubs.card.CardProfile
import com.dalvaria.stubs.card.ContactlessCardStandIn
import com.dalvaria.stubs.card.ContactlessCardStandIn.Companion.tlv
import com.gardatia.amount.Amount
import com.gardatia.carddata.CardDataBuffer
import com.gardatia.engine.Kernel
import com.gardatia.flow.DefaultEntryPoint
import com.gardatia.kernel.PipelineBuilder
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
import com.talrolio.mpos.sdk.transaction.outcome.TransactionOutcome
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.math.BigDecimal
import java.util.Currency
import java.util.Date

/**
 * The card-reader SDK body as a library: a contactless read of the card stand-in through the
 * entry point (final selection, kernel activation) and the D-PAS kernel's stages (GET PROCESSING
 * OPTIONS, READ RECORD, the decision), printing the commands and the outcome. Run: mvn -B test -Dtest=ContactlessReadExample
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactlessReadExample {

    @Test
    fun run() {
        // the card asks for amount, country, currency, unpredictable number and TTQ (PDOL) and answers GPO with a TC
        val card = ContactlessCardStandIn(CardProfile(listOf(CardApplicationProfile(hexToBytes("A0000001523010"), "DISCOVER",
            fciExtra = tlv("9F38", hexToBytes("9F02069F1A025F2A029F37049F6604")))), aip = hexToBytes("1980"), afl = hexToBytes("08010100"),
            gpoCryptogram = 0x40, records = mapOf(1 to listOf(tlv("5A", hexToBytes("6011000000000004")) + tlv("5F24", hexToBytes("301231"))))))
        // The AID repeats the card's A0000001523010, and kernel id 06 is the EMV contactless
        // kernel number for Discover, whose D-PAS kernel is registered below. The PDOL asks for
        // 9F66, so this TTQ is what the card receives.
        val combination = CombinationConfiguration(Amount(BigDecimal("100")), Amount(BigDecimal("50")), Amount(BigDecimal("20")), null,
            TerminalTransactionQualifiers(hexToBytes("36C04000")), applicationIdentifier = "A0000001523010", kernelId = "06")
        val config = ReaderConfiguration(TerminalConfiguration("0276", "0001", TerminalConfiguration.Capabilities(false)),
            listOf(TransactionTypeConfiguration(TransactionType.PURCHASE, listOf(combination))))
        // The candidate list is placed on the processing data before the session exists. Its
        // single candidate carries the same combination, so final selection has one choice.
        val processing = ProcessingData().apply { You = CandidateList(listOf(Candidate(null, combination))) }
        val pos = object : TransactionHandler {
            // Prints the message identifier of the UI request on outcome, or null when the outcome
            // has none.
            override fun onComplete(session: TransactionSession, outcome: TransactionOutcome) =
                println("outcome: ${outcome.type}, message: ${outcome.params.uiRequestOnOutcome?.messageIdentifier}")
            override fun onUIRequest(session: TransactionSession, request: UiRequest) = println("message: $request")
            // Every CA public key request is answered with no key.
            override fun onCAPKeyRequest(session: TransactionSession, rid: String, index: String) = null
            // Data storage and extended logging requests get no answer; their response callbacks
            // are dropped.
            override fun onDataStorageProcessingRequest(request: DataStorageRequest, response: (DataStorageResponse) -> Unit) {}
            override fun onExtendedLoggingDataProcessingRequest(request: ExtendedLoggingDataRequest,
                response: (ExtendedLoggingDataResponse) -> Unit) {}
        }
        // The 12.50 EUR purchase supplies the amount and currency the PDOL asks for (9F02 six
        // bytes, 5F2A two). OperationResult wraps the card as the connection with zero timings.
        val session = DefaultTransactionSession(config, TransactionData(TransactionType.PURCHASE, Amount(BigDecimal("12.50")), Date(),
            Currency.getInstance("EUR")),
            OperationResult(card, OperationResult.Timings(0, 0)), processing, TransactionHandlerAdapter(pos),
            CardDataBuffer(hexToBytes("04A1B2C3")), CardDataRecords(), TaskManager.create())
        val entryPoint = DefaultEntryPoint()
        // The key is the first five bytes, the RID, of the card's AID A0000001523010.
        entryPoint.register(KernelIdentifier("A000000152", "D-PAS"), Kernel(PipelineBuilder()))
        // The prints below read processing.scheduler and the card's log right after this call
        // returns. The !! on template and content throw if no application was selected by then.
        entryPoint.configureDefault(session)
        println("selected: ${processing.scheduler.template!!.dfName.content!!.toHex()}")
        println("commands: " + card.commands.joinToString(" ") { it.toHex() })
    }
}
