/*
 * Checks that the read-record step reads every record the AFL lists, and how it ends when the card
 * lacks one. read runs two stages in order. The first runs ApplicationFileLocatorCheck over the
 * AFL so that options.records is filled. Only then does the second build its connection list from
 * those records and run ReadRecordStep against the card. Both stages report to the same
 * RecordingOutcomes.
 */
package com.gardatia.readrecord

import android.app.Application
import com.dalvaria.stubs.card.CardApplicationProfile
import com.dalvaria.stubs.card.CardProfile
import com.dalvaria.stubs.card.ContactlessCardStandIn
import com.dalvaria.stubs.card.ContactlessCardStandIn.Companion.tlv
import com.gardatia.processingoptions.AflFormat
import com.gardatia.processingoptions.ApplicationFileLocatorCheck
import com.gardatia.records.ConnectionListBuilder
import com.gardatia.transaction.RecordingOutcomes
import com.gardatia.transaction.Stage
import com.gardatia.transaction.StepChain
import com.gardatia.transaction.StripeChain
import com.s.dv.hexToBytes
import com.s.dv.toHex
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReadRecordTest {

    /** The kernel reads the records the card's AFL names; the outcomes and messages go to outcomes. */
    private fun read(records: Map<Int, List<ByteArray>>, outcomes: RecordingOutcomes): Pair<ProcessingData, ContactlessCardStandIn> {
        // Two AFL entries, SFI 1 records 1 to 2 and SFI 2 record 1, matching the three commands
        // asserted below.
        val afl = hexToBytes("0801020010010100")
        val card = ContactlessCardStandIn(CardProfile(listOf(CardApplicationProfile(hexToBytes("A0000001523010"), "DISCOVER")),
            aip = hexToBytes("1980"), afl = afl, records = records))
        val options = ProcessingOptionsData(AflFormat.EMV, Tlv("94", afl))
        // This stage only fills options; its ProcessingData is discarded.
        Stage(options, ProcessingData(), null, null, outcomes).start(StepChain<Any>().append(ApplicationFileLocatorCheck()))
        val processing = ProcessingData()
        // A fresh ProcessingData receives the record responses, so the returned data reflects only
        // the read.
        Stage(ConnectionListBuilder(options.records), processing, null, null, outcomes, card)
            .start(StripeChain<Any>().add(ReadRecordStep()))
        return processing to card
    }

    @Test
    fun readsTheRecordsOfTheAflAndTellsTheCardholderToRemoveTheCard() {
        val outcomes = RecordingOutcomes()
        val sfi1 = listOf(tlv("5A", hexToBytes("6011000000000004")), tlv("5F24", hexToBytes("291231")))
        // SFI 1 gets two records, PAN and expiry; SFI 2 gets a single one.
        val (processing, card) = read(mapOf(1 to sfi1, 2 to listOf(tlv("8C", hexToBytes("9F0206")))), outcomes)
        // READ RECORD 1 and 2 of SFI 1, then record 1 of SFI 2
        assertEquals(listOf("00B2010C00", "00B2020C00", "00B2011400"), card.commands.map { it.toHex() })
        // Responses are grouped per SFI: two for SFI 1, one for SFI 2.
        assertEquals(listOf(2, 1), processing.recordResponses.map { it.connections.size })
        // cleared for a following transaction, the data keeps none of these records
        processing.clear()
        assertEquals(0, processing.recordCount)
        assertEquals(listOf(UiRequest.MessageIdentifier.CARD_READ_OK_REMOVE_CARD), outcomes.uiRequests.map { it.messageIdentifier })
        assertEquals(emptyList<Int>(), outcomes.statuses)

        // a record the card does not have: the card is refused and the transaction ends
        val refused = RecordingOutcomes()
        // SFI 2 is left out, so the third READ RECORD finds no record.
        read(mapOf(1 to sfi1), refused)
        assertEquals(listOf(0), refused.statuses)
        // A failed read sends no card-read message.
        assertEquals(emptyList<UiRequest>(), refused.uiRequests)
    }
}
