/*
 * Drives the cardholder verification paths and checks what each leaves behind. CvmLoopAssessment
 * walks a CVM list, and CdcvmAssessment decides on-device verification. Both read and write tagged
 * ByteData in a ReaderController behind a LocalHub, checked through CVM Results (9F34), TVR (95)
 * and the Outcome Parameter Set (DF8129). MobileOnlyCvmStep and NoCvmFlow instead run inside a
 * Stage and write ProcessingData, and a failure is reported to the shared RecordingOutcomes.
 */
package com.zaldanix.cvm

import android.app.Application
import com.gardatia.transaction.OutcomeCodes
import com.gardatia.transaction.RecordingOutcomes
import com.gardatia.transaction.Stage
import com.lorlatec.flow.FlowChain
import com.lorlatec.flow.PassThroughMapper
import com.lorlatec.mobileonly.MobileOnlyCvmStep
import com.lorlatec.signature.SignatureAndNoCvmData
import com.s.bd.CardFlagsReader
import com.s.bd.QualifierBytes
import com.s.codec.ByteData
import com.s.devices.OutcomeParameterSet
import com.s.devices.Registry
import com.s.dv.hexToBytes
import com.s.gg.ReaderController
import com.s.hub.LocalHub
import com.s.nocvm.NoCvmFlow
import com.talrolio.mpos.sdk.cardreader.config.ReaderConfiguration
import com.talrolio.mpos.sdk.cardreader.config.TerminalConfiguration
import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers
import com.talrolio.mpos.sdk.transaction.outcome.CardholderVerificationMethod
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CardholderVerificationTest {

    /**
     * One instance serves the mobile-only and no-CVM parts of the single test. The CVM_FAILURE
     * check therefore expects it to be the only status recorded by then.
     */
    private val outcomes = RecordingOutcomes()

    /** Runs the CVM list loop: the list (8E), the terminal's CVM capability (9F33 byte 2). */
    private fun cvmList(rules: String, cvmCapability: String): ReaderController {
        val reader = ReaderController()
        // The eight zero bytes are the list's amount X and Y (four bytes each), so rules start
        // right after them. Each rule is two bytes, a method code then a condition code.
        reader.cardData.put(0x8E, ByteData.fromHex("0000000000000000$rules"))
        // Terminal Capabilities has three bytes; only byte 2, the CVM capability, varies here.
        reader.primaryReader.put(0x9F33, ByteData.fromHex("00${cvmCapability}00"))
        // Transaction type 00 is a purchase.
        reader.transactionData.put(0x9C, ByteData.fromHex("00"))
        // Registry.create builds the CVM Results and TVR entries that the assessment updates and
        // the helpers below read.
        for (tag in listOf(0x9F34, 0x95)) reader.primaryReader.put(Registry.create(tag))
        CvmLoopAssessment(LocalHub(reader)).performAssessment()
        return reader
    }

    private fun ReaderController.cvmResults() = primaryReader.get(0x9F34).value.toHex()
    /**
     * The cast fails with ClassCastException if DF8129 holds anything but an OutcomeParameterSet.
     */
    private fun ReaderController.outcomeCvm() = (primaryReader.get(0xDF8129) as OutcomeParameterSet).cvm
    private fun ReaderController.tvr() = primaryReader.get(0x95).value.toHex()

    @Test
    fun choosesTheCardholderVerificationFromTheCvmList() {
        // online PIN if the terminal supports it, else signature, else no CVM (condition 03 each)
        val rules = "4203" + "5E03" + "1F03"
        // Capability 60 is 40 (enciphered PIN online) plus 20 (signature), so the first rule
        // applies. 20 alone reaches the signature rule, and 08 (no CVM required) reaches the last.
        val pin = cvmList(rules, "60")
        // CVM Results are the chosen rule's two bytes plus a result byte: 00 unknown for online
        // PIN, 02 successful, 01 failed.
        assertEquals("420300", pin.cvmResults())
        // Outcome CVM numbers seen here: 0 no CVM, 1 signature, 2 online PIN, 3 confirmation code
        // verified.
        assertEquals(2, pin.outcomeCvm())
        // TVR byte 3 value 04 is the online PIN entered bit.
        assertEquals("0000040000", pin.tvr())
        val signature = cvmList(rules, "20")
        assertEquals("5E0300", signature.cvmResults())
        assertEquals(1, signature.outcomeCvm())
        // a signature asks for a receipt: Outcome Parameter Set byte 5 bit 4
        assertEquals("08", signature.primaryReader.get(0xDF8129).value.toHex().substring(8, 10))
        val noCvm = cvmList(rules, "08")
        assertEquals("1F0302", noCvm.cvmResults())
        assertEquals(0, noCvm.outcomeCvm())
        // nothing applies: cardholder verification failed (TVR byte 3 bit 8)
        val failed = cvmList(rules, "00")
        // With capability 00 no rule's condition holds. The results become 1F 00 01 rather than
        // one of the listed rules, and TVR byte 3 gets 80.
        assertEquals("1F0001", failed.cvmResults())
        assertEquals("0000800000", failed.tvr())

        // CDCVM: the kernel and the card support it; above the CVM required limit it was verified
        fun cdcvm(amount: String): ReaderController {
            val reader = ReaderController()
            // DF811B 20 is the kernel's on-device cardholder verification support. AIP 0200 sets
            // byte 1 bit 2, the card's support for it.
            reader.transactionData.put(0xDF811B, ByteData.fromHex("20"))
            reader.cardData.put(0x82, ByteData.fromHex("0200"))
            reader.transactionData.put(0x9F02, ByteData.fromHex(amount))
            reader.transactionData.put(0xDF8126, ByteData.fromHex("000000005000"))
            reader.primaryReader.put(Registry.create(0x9F34))
            CdcvmAssessment(LocalHub(reader)).performAssessment()
            return reader
        }
        // 7500 is above the 5000 limit in DF8126 (both BCD in minor units), giving 01 00 02 and
        // outcome CVM 3. At 2000, below the limit, no CVM is needed, giving 1F 00 02.
        assertEquals("010002", cdcvm("000000007500").cvmResults())
        assertEquals(3, cdcvm("000000007500").outcomeCvm())
        assertEquals("1F0002", cdcvm("000000002000").cvmResults())

        // mobile only: the confirmation code, else a signature, else no CVM, else CVM failed
        fun mobileOnly(cardFlags: String, qualifiers: String, ttq: String, noCvmRequired: Boolean): ProcessingData {
            val processing = ProcessingData()
            processing.cardFlags = CardFlagsReader(hexToBytes(cardFlags))
            processing.qualifierBytes = QualifierBytes(hexToBytes(qualifiers))
            processing.terminalTransactionQualifiers = TerminalTransactionQualifiers(hexToBytes(ttq))
            val config = ReaderConfiguration(TerminalConfiguration("0276", "0001", TerminalConfiguration.Capabilities(noCvmRequired)))
            Stage(null, processing, null, config, outcomes).start(FlowChain().addStep(MobileOnlyCvmStep()))
            return processing
        }
        assertEquals(CardholderVerificationMethod.CONFIRMATION_CODE_VERIFIED,
            mobileOnly("0002000000000000", "0000", "20000000", false).outcomeParameters.cvm)
        assertEquals(CardholderVerificationMethod.SIGNATURE,
            mobileOnly("0000000000000000", "0002", "22000000", false).outcomeParameters.cvm)
        assertEquals(CardholderVerificationMethod.NO_CVM,
            mobileOnly("0000000000000000", "0001", "20000000", true).outcomeParameters.cvm)
        val failedMobile = mobileOnly("0003000000000000", "0001", "20400000", true)
        // On this failure no outcome parameters are set. The status goes to outcomes instead, and
        // bit 8 of the transaction flags is raised.
        assertEquals(null, failedMobile.outcomeParameters)
        assertEquals(listOf(OutcomeCodes.CVM_FAILURE), outcomes.statuses)
        assertTrue(failedMobile.transactionFlags.flags.isSet(com.s.dq.ByteInfo.Bit.EIGHTH))

        // signature and no CVM data: no CVM when the card allows the fallback and the terminal needs none
        val noCvmProcessing = ProcessingData()
        Stage<Any>(null, noCvmProcessing, null, null, outcomes).chainTo(
            PassThroughMapper(SignatureAndNoCvmData(false, false, false, false, true, true, false)), FlowChain().addStep(NoCvmFlow()))
        assertEquals(CardholderVerificationMethod.NO_CVM, noCvmProcessing.outcomeParameters.cvm)
    }
}
