package com.s.ew

import android.app.Application
import com.dalvaria.stubs.card.CardApplicationProfile
import com.dalvaria.stubs.card.CardProfile
import com.dalvaria.stubs.card.ContactlessCardStandIn
import com.gardatia.fci.DirectoryParser
import com.gardatia.fci.FciProprietaryTemplateParser
import com.gardatia.fci.SelectResponseParser
import com.gardatia.model.FciProprietaryTemplate
import com.gardatia.ppse.SelectPpseCommand
import com.gardatia.select.SelectResponse
import com.s.codec.ByteData
import com.s.devices.TlvMap
import com.s.dv.hexToBytes
import com.s.dv.toHex
import com.s.q.FciIssuerDataPpse
import com.sdk.model.ExecutionContext
import com.sdk.parser.FciParser
import com.sdk.parser.Parser
import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CardCommandsTest {

    /**
     * Tags such as 0xFF000008 exceed Int.MAX_VALUE and are Long literals in Kotlin, hence the
     * toInt() calls at the call sites.
     */
    private fun data(vararg entries: Pair<Int, String>) = TlvMap().apply {
        entries.forEach { (tag, hex) -> put(tag, ByteData.fromHex(hex)) }
    }

    /**
     * The name's 14 ASCII bytes as hex, which is why the SELECT below has length byte 0E.
     */
    private val ppse = "2PAY.SYS.DDF01".toByteArray().toHex()

    @Test
    fun buildsTheCardCommandsAndSendsSelectPpseThroughTheExecutor() {
        val selectPpse = SelectBuilder().build(data(0xFF000008.toInt() to ppse))
        // Bytes are 00 A4 04 00 (select by name), then Lc 0E, the name and a final Le 00.
        assertEquals("00A404000E${ppse}00", selectPpse.toByteArray().toHex())
        val selectApp = SelectBuilder().build(data(0xFF000008.toInt() to "A0000001523010"))
        assertEquals("00A4040007A000000152301000", selectApp.toByteArray().toHex())
        // GET PROCESSING OPTIONS carries the PDOL data in template 83; without any, 83 00
        assertEquals("80A80000088306000000001000" + "00",
            ReadRecordBuilder().build(data(0x83 to "000000001000")).toByteArray().toHex())
        // Here Lc 02 covers 83 00, and Le 00 still follows.
        assertEquals("80A8000002830000", ReadRecordBuilder().build(data(0x83 to "")).toByteArray().toHex())
        // READ RECORD 2 of SFI 1: P1 the record, P2 the SFI in bits 8-4 and 100
        assertEquals("00B2020C00", RecordCommandBuilder().build(data(0xFF00001A.toInt() to "02", 0xFF000019.toInt() to "01"))
            .toByteArray().toHex())
        // GENERATE AC for an ARQC (reference control 80) with the CDOL1 data
        assertEquals("80AE80000400001000" + "00",
            GenerateAcBuilder().build(data(0x00DF8114 to "80", 0x00DF8107 to "00001000")).toByteArray().toHex())

        val card = ContactlessCardStandIn(CardProfile(
            applications = listOf(
                CardApplicationProfile(hexToBytes("A0000001523010"), "DISCOVER", priority = 1),
                CardApplicationProfile(hexToBytes("A0000000041010"), "MC", priority = 2)),
            aip = hexToBytes("1980"), afl = hexToBytes("08010100")))
        // FciParser takes a Parser<FciProprietaryTemplate>, and the generic argument cannot be
        // checked at runtime, hence the suppression.
        @Suppress("UNCHECKED_CAST")
        val parser = SelectResponseParser(FciParser(FciProprietaryTemplateParser(DirectoryParser()) as Parser<FciProprietaryTemplate>))
        // The command is sent to the card and its parsed reply is cast to SelectResponse.
        val response = SelectPpseCommand(ApduRequest(selectPpse), parser, ExecutionContext.SUCCESS).execute(card) as SelectResponse

        // single() shows that exactly one command reached the card, byte for byte the SELECT built
        // above.
        assertEquals(selectPpse.toByteArray().toHex(), card.commands.single().toHex())
        assertTrue(response.isSuccessful)
        val template = response.responseData.fciTemplate!!
        assertEquals(ppse, template.dfName.content!!.toHex())
        val entries = template.fciProprietaryTemplate!!.directory!!.directoryEntries!!
        // Entries come back in the profile's order, with priorities 01 and 02.
        assertEquals(listOf("A0000001523010", "A0000000041010"), entries.map { it.adfName.content!!.toHex() })
        assertEquals(listOf("01", "02"), entries.map { it.cardApplication.applicationPriority.content!!.toHex() })

        // an AID the card does not have: the status word 6A82 makes it an error, not content
        val missing = SelectPpseCommand(ApduRequest(SelectBuilder().build(data(0xFF000008.toInt() to "A0000000031010"))),
            parser, ExecutionContext.SUCCESS).execute(card) as SelectResponse
        // The exchange itself completed, so the response is unsuccessful without counting as an
        // execution failure.
        assertFalse(missing.isSuccessful)
        assertFalse(missing.isExecutionFailed)
    }

    @Test
    fun parsesEveryApplicationTemplateOfThePpseDirectory() {
        // DISCOVER (a 22-byte template) and VISA: 44 bytes, a multiple of the first template's length
        val directory = "6116" + "4F07A0000001523010" + "5008444953434F564552" + "870101" +
            "6112" + "4F07A0000000031010" + "500456495341" + "870101"
        // Both entries come back although their lengths differ: 61 16 carries 22 content bytes and
        // 61 12 carries 18, or 24 and 20 bytes with headers.
        val entries = (DirectoryParser().parseContent(hexToBytes(directory)) as FciIssuerDataPpse).directoryEntries!!
        assertEquals(listOf("A0000001523010", "A0000000031010"), entries.map { it.adfName.content!!.toHex() })
    }
}
