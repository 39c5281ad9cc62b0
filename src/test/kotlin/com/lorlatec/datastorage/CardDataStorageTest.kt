/*
 * Checks that the data-container read step reads only the wanted containers from the storage SFI
 * and stores their contents. It also checks that a missing container ends the read as failed. read
 * sets SFI 11 and a table mapping container IDs to record numbers, wraps the wanted IDs in
 * DataStorageStepData, and runs DataContainerReadStep once on a Stage with the card. The outcomes
 * field is shared by every read in a test, so statuses accumulate across runs.
 */
package com.lorlatec.datastorage

import android.app.Application
import com.dalvaria.stubs.card.CardApplicationProfile
import com.dalvaria.stubs.card.CardProfile
import com.dalvaria.stubs.card.ContactlessCardStandIn
import com.gardatia.transaction.OutcomeCodes
import com.gardatia.transaction.RecordingOutcomes
import com.gardatia.transaction.Stage
import com.lorlatec.flow.FlowChain
import com.lorlatec.storage.ContainerRecord
import com.lorlatec.storage.DataStorageStepData
import com.s.dv.hexToBytes
import com.s.dv.toHex
import com.sdk.parser.ByteExtractor
import com.sdk.storage.RecordContainer
import com.sdk.storage.SupportedContainerIds
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CardDataStorageTest {

    /**
     * The first read adds no status, so the final assertion sees only the second read's failure.
     */
    private val outcomes = RecordingOutcomes()

    // a container record: six bytes of header, then two storage records of ten bytes
    private val purse = "A1A2A3A4A5A6" + "00000001" + "02" + "4C" + "0010" + "0500" + "00000002" + "01" + "4C" + "0020" + "0250"
    /**
     * Same layout as purse: 6 + 10 + 10 = 26 bytes. Each storage record is 4 leading bytes, then
     * 1, 1, 2 and finally the 2 value bytes.
     */
    private val loyalty = "B1B2B3B4B5B6" + "00000003" + "01" + "10" + "0001" + "0007" + "00000004" + "01" + "10" + "0001" + "0008"

    private fun read(records: Map<Int, List<ByteArray>>, wanted: List<String>): Pair<ProcessingData, ContactlessCardStandIn> {
        val card = ContactlessCardStandIn(CardProfile(listOf(CardApplicationProfile(hexToBytes("A0000001523010"), "DISCOVER")),
            aip = hexToBytes("3900"), afl = hexToBytes("08010100"), records = records))
        val processing = ProcessingData()
        // SFI 11 gives P2 = 11 << 3 | 4 = 92 = 0x5C in the READ RECORD commands.
        processing.storageSettings().sfi = 11
        // C001, C002 and C003 map to records 1, 2 and 3 of that SFI.
        processing.dataStorageContext().containerRecords() += listOf(
            ContainerRecord(hexToBytes("C001"), hexToBytes("01")),
            ContainerRecord(hexToBytes("C002"), hexToBytes("02")),
            ContainerRecord(hexToBytes("C003"), hexToBytes("03")))
        val data = DataStorageStepData(SupportedContainerIds(wanted.map { SupportedContainerIds.ContainerId(hexToBytes(it)) }))
        Stage(data, processing, null, null, outcomes, card).start(FlowChain().addStep(DataContainerReadStep()))
        return processing to card
    }

    @Test
    fun readsTheCardsDataContainersAndTheirStorageRecords() {
        // Record 2 is a single filler byte; it is never read, because C002 is not wanted.
        val containers = mapOf(11 to listOf(hexToBytes(purse), hexToBytes("00"), hexToBytes(loyalty)))
        val (processing, card) = read(containers, listOf("C001", "C003"))
        // only the wanted containers are read, from SFI 11 (P2 = 11 << 3 | 4)
        assertEquals(listOf("00B2015C00", "00B2035C00"), card.commands.map { it.toHex() })
        val contents = processing.containerStorage.allContents()
        assertEquals(listOf("C001", "C003"), contents.map { it.containerId.toHex() })
        assertEquals(emptyList<Int>(), outcomes.statuses)

        // each container read is its record template (70 L), then the records of ten bytes
        val container = RecordContainer(contents[0].content, ByteArray(0), ByteExtractor.COPY)
        // Tag 70 with length 0x1A = 26, the size of purse, then its six-byte header.
        assertEquals("701A" + purse.substring(0, 12), container.getHead().toHex())
        // The first four bytes of each ten-byte record identify it; the last two are its value.
        assertEquals(listOf("00000001", "00000002"), container.getRecords().map { it.getFirstBytes().toHex() })
        assertEquals(listOf("0500", "0250"), container.getRecords().map { it.getValueBytes().toHex() })

        // a container the card does not have ends the read as failed; what was read stays
        val (partial, _) = read(mapOf(11 to listOf(hexToBytes(purse))), listOf("C001", "C002"))
        // The card has only record 1, so the read for C002's record 2 fails after C001 is stored.
        assertEquals(listOf("C001"), partial.containerStorage.allContents().map { it.containerId.toHex() })
        assertEquals(listOf(OutcomeCodes.FAILURE), outcomes.statuses)
    }
}
