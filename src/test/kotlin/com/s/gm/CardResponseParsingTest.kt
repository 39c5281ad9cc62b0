/*
 * Feeds canned card replies through the FCI, GPO, READ RECORD and GENERATE AC parsers and checks
 * the tags they yield and the replies they reject. Each reply gets the 9000 status word from
 * reply(). The tags helper turns each node's int tag into upper-case hex so results compare as
 * plain strings. The last step runs the AFL check as a one-step chain over a
 * ProcessingOptionsData. It expects the check to fill the data's record list without recording any
 * event in the shared RecordingOutcomes.
 */
package com.s.gm

import android.app.Application
import com.gardatia.processingoptions.AflFormat
import com.gardatia.processingoptions.ApplicationFileLocatorCheck
import com.gardatia.readrecord.ProcessingOptionsData
import com.gardatia.readrecord.ReadRecordParameter
import com.gardatia.transaction.RecordingOutcomes
import com.gardatia.transaction.Stage
import com.gardatia.transaction.StepChain
import com.s.devices.PriorityEntry
import com.s.dv.hexToBytes
import com.s.gj.ParseException
import com.s.nfc.ApduResponse
import com.sdk.gpo.TlvList
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CardResponseParsingTest {

    /**
     * Shared with the Stage at the end of the test; its events list must stay empty, so any
     * outcome the AFL check records fails the test.
     */
    private val outcomes = RecordingOutcomes()

    /**
     * The hex passed in is the data field only; appending 9000 makes every parser see a successful
     * reply.
     */
    private fun reply(hex: String) = ApduResponse(hexToBytes(hex + "9000"))

    /**
     * Integer.toHexString drops leading zeros, so 0x5F24 becomes 5F24 and 0x82 becomes 82,
     * matching the literals in the assertions.
     */
    private fun tags(nodes: List<com.s.devices.TlvNode>) = nodes.map { Integer.toHexString(it.tag).uppercase() }

    @Test
    fun parsesFciGpoReadRecordAndGenerateAcRepliesAndTheAfl() {
        // PPSE FCI with two directory entries; entries without an ADF name are not counted
        val fci = "6F2B840E325041592E5359532E4444463031A519BF0C16" + "61094F07A0000001523010" + "6109" + "87010150044D415354"
        val entries = FciTemplateParser().parse(reply(fci))
        // Only the first 61 entry holds a 4F name; the second, 6109 with 87 and 50 inside, has
        // none, so one entry is counted.
        assertEquals(1, entries.size)
        assertEquals("A0000001523010", (entries[0] as PriorityEntry).key().toHex())
        // A 70 template is not accepted as an FCI, so the parser throws instead of returning an
        // empty list.
        assertThrows(ParseException::class.java) { FciTemplateParser().parse(reply("7000")) }

        // GPO format 1 is split into the AIP (82) and the AFL (94); format 2 gives its data objects
        val format1 = RouterParser().parse(reply("800A1980" + "0801010010010300"))
        // Format 1 data is 80 with length 0A: the first two value bytes, 1980, become tag 82 and
        // the remaining eight become tag 94.
        assertEquals(listOf("82", "94"), tags(format1))
        assertEquals("0801010010010300", format1[1].value.toHex())
        val format2 = RouterParser().parse(reply("770E8202198094080801010010010300"))
        assertEquals(listOf("82", "94"), tags(format2))
        // A three-byte value leaves one byte after the two AIP bytes, less than one four-byte AFL
        // entry, and the test expects a ParseException.
        assertThrows(ParseException::class.java) { RouterParser().parse(reply("8003198008")) }
        // This parser takes raw bytes with the status word still attached and must give the same
        // 82 and 94 tags as the format 2 case above.
        val gpo = com.sdk.gpoparser.GetProcessingOptionsParser().parseResponse(hexToBytes("770E8202198094080801010010010300" + "9000")) as TlvList
        assertEquals(listOf("82", "94"), gpo.tlvs.map { it.tag })

        // READ RECORD: one template 70, its leaves; nothing is parsed for record numbers above 10
        val record = ReadRecordParser { 1.toByte() }.parse(reply("70145A0854133300896000135F24032512315F340101"))
        // The record number comes from the lambda; with 1 the parser returns the three leaves
        // inside 70, not the template itself.
        assertEquals(listOf("5A", "5F24", "5F34"), tags(record))
        // With record number 11 the result is empty even though the record itself is well formed.
        assertEquals(emptyList<Any>(), ReadRecordParser { 11.toByte() }.parse(reply("70035A0112")))
        // A 77 template where a record expects 70 is refused.
        assertThrows(ParseException::class.java) { ReadRecordParser { 1.toByte() }.parse(reply("77035A0112")) }

        // GENERATE AC format 1 splits into CID, ATC, cryptogram and issuer application data
        val ac1 = ParserDispatcher().parse(reply("8012" + "80" + "0002" + "1122334455667788" + "06010A03A00000"))
        // The value length 0x12 = 18 bytes splits 1 + 2 + 8 + 7: CID 80, ATC 0002, the eight-byte
        // cryptogram and the remaining seven bytes as 9F10.
        assertEquals(listOf("9F27", "9F36", "9F26", "9F10"), tags(ac1))
        assertEquals("1122334455667788", ac1[2].value.toHex())
        val ac2 = ParserDispatcher().parse(reply("77149F2701409F360200029F26081122334455667788"))
        assertEquals(listOf("9F27", "9F36", "9F26"), tags(ac2))
        // Five value bytes cannot hold a CID, an ATC and an eight-byte cryptogram, so the parser
        // throws.
        assertThrows(ParseException::class.java) { ParserDispatcher().parse(reply("800580000211")) }

        // the AFL: one read record parameter a four-byte entry; P2 of READ RECORD is SFI << 3 | 4
        val afl = ProcessingOptionsData(AflFormat.EMV, Tlv("94", hexToBytes("0801010010010300")))
        Stage(afl, ProcessingData(), null, null, outcomes).start(StepChain<Any>().append(ApplicationFileLocatorCheck()))
        // The first field is P2: byte 08 holds SFI 1 in its top five bits, giving 1 << 3 | 4 =
        // 0x0C; byte 10 holds SFI 2, giving 0x14.
        assertEquals(listOf(ReadRecordParameter(0x0C, 1, 1, 1, 0), ReadRecordParameter(0x14, 1, 3, 2, 0)), afl.records)
        // The check recorded no outcome, so the AFL passed it.
        assertEquals(emptyList<String>(), outcomes.events)
    }
}
