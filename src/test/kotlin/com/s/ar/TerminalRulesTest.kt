/*
 * Tests that run terminal processing steps through stages and check their effects on shared data.
 * preProcess builds a Connect over two combination configurations, starts seven steps on a Stage,
 * and returns both objects so a test can read the per-combination entries and whether the stage
 * ended. The second test runs date checks, a usage-control check, a processing-restrictions step
 * and four terminal action analysis rules, reading flags, recorded statuses and the stage's
 * decision. Every Stage in a test reports to the same RecordingOutcomes, so statuses add up across
 * runs.
 */
package com.s.ar

import android.app.Application
import com.gardatia.amount.Amount
import com.gardatia.analysis.TerminalActionAnalysisData
import com.gardatia.chain.ChainBuilder
import com.gardatia.restrictions.ApplicationUsageControl
import com.gardatia.transaction.FixedStripeMapper
import com.gardatia.transaction.OutcomeCodes
import com.gardatia.transaction.RecordingOutcomes
import com.gardatia.transaction.Stage
import com.gardatia.transaction.StripeChain
import com.gardatia.versioncheck.ProcessingRestrictionsStep
import com.lorlatec.flow.FlowChain
import com.lorlatec.restrictions.ProcessingRestrictionsData
import com.s.assessment.Action
import com.s.codec.ByteData
import com.s.ct.EffectiveDateCheck
import com.s.ct.ExpirationDateCheck
import com.s.dd.AacRule
import com.s.dd.DeclineConditionsRule
import com.s.dd.ExpirationRule
import com.s.dd.NotEffectiveRule
import com.s.dq.ByteInfo
import com.s.dv.hexToBytes
import com.s.dv.toHex
import com.s.fy.TransactionTypeCheck
import com.s.gg.ReaderController
import com.s.hub.LocalHub
import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration
import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.transaction.TransactionData
import com.talrolio.mpos.sdk.transaction.TransactionType
import com.talrolio.mpos.sdk.transaction.processing.Connect
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.math.BigDecimal
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TerminalRulesTest {

    /**
     * JUnit builds a fresh instance for each test method, so this recorder starts empty in each
     * test but collects the statuses of every Stage started within it.
     */
    private val outcomes = RecordingOutcomes()

    /**
     * Building from a string through BigDecimal keeps decimals such as 10.00 exact, with no binary
     * floating-point rounding.
     */
    private fun amount(value: String) = Amount(BigDecimal(value))

    /** Runs Entry Point pre-processing for the amount over two combinations; the second reader is offline only. */
    private fun preProcess(value: String): Pair<Connect, Stage<Connect>> {
        // Going by the cases below, the first combination's amounts act as a contactless limit of
        // 100, a CVM limit of 50 and a floor limit of 20. The offline-only combination has no
        // second or third amount but a fourth of 20.
        val online = CombinationConfiguration(amount("100"), amount("50"), amount("20"), null, TerminalTransactionQualifiers(hexToBytes("36C04000")))
        val offlineOnly = CombinationConfiguration(amount("100"), null, null, amount("20"), TerminalTransactionQualifiers(hexToBytes("3E004000")))
        val connect = Connect(listOf(online, offlineOnly), TransactionData(TransactionType.PURCHASE, amount(value), null))
        // Seven steps are handed to then() one at a time, in list order.
        val chain = ChainBuilder<Any>().apply {
            listOf(PairInitializer(), QualifierReset(), ContactlessLimitMarker(), FloorLimitChecker(), CvmLimitChecker(),
                OfflineQualifierAdjuster(), PendingFlagChecker()).forEach { then(it) }
        }
        // The results are read right after start returns, so the test relies on the chain
        // finishing within that call.
        val stage = Stage(connect, ProcessingData(), connect.Build, null, outcomes)
        stage.start(chain)
        return connect to stage
    }

    @Test
    fun preProcessingAppliesTheLimitsToEachCombinationAndAdjustsItsQualifiers() {
        // below every limit: the copies of the TTQ lose "online cryptogram" and "CVM required" (byte 2)
        val (small, smallRun) = preProcess("10.00")
        // Dashboard holds one pair per combination. 10.00 is under 20, 50 and 100, so the first
        // copy goes from 36C04000 to 36004000, with byte 2 cleared from C0 to 00; the offline-only
        // 3E004000 already has 00 there.
        assertEquals(listOf("36004000", "3E004000"), small.Dashboard.map { it.second.As().toString() })
        // The configured qualifiers in Connect stay at 36C04000, so the steps change only the
        // copies.
        assertEquals("36C04000", small.Connect[0].terminalTransactionQualifiers.toString())
        assertFalse(smallRun.isEnded)
        // zero is below the limits as well and changes nothing
        assertEquals(listOf("36004000", "3E004000"), preProcess("0").first.Dashboard.map { it.second.As().toString() })

        // above the floor limit: online cryptogram required; an offline-only reader may not take it
        val (floor, _) = preProcess("30.00")
        // At 30.00, above the first combination's 20, Build() of its entry is true and byte 2
        // keeps 80 (36804000); the 40 bit stays cleared because 30 is under 50.
        assertTrue(floor.Dashboard[0].second.Build())
        assertEquals("36804000", floor.Dashboard[0].second.As().toString())
        assertTrue(floor.Dashboard[1].second.Dashboard())

        // at the CVM limit: CVM required as well
        val (cvm, _) = preProcess("50.00")
        // An amount equal to 50 already sets the CVM bit, so both bits of byte 2 are back and the
        // value is 36C04000 again.
        assertEquals("36C04000", cvm.Dashboard[0].second.As().toString())

        // at the contactless limit no combination is allowed and the chain stops
        val (over, overRun) = preProcess("100.00")
        // At exactly 100, every entry reports Dashboard() true and the stage ends. No status is
        // recorded, neither here nor by the four earlier runs in this test.
        assertTrue(over.Dashboard.all { it.second.Dashboard() })
        assertTrue(overRun.isEnded)
        assertEquals(emptyList<Int>(), outcomes.statuses)
    }

    @Test
    fun checksDatesUsageControlVersionsAndDecidesTheCryptogram() {
        // dates: effective 2024-01-01 and expiring 2025-12-31, seen on 2025-06-01 and on 2026-01-15
        fun dates(year: Int, month: Int, day: Int, vararg tlvs: Tlv): ProcessingData {
            // this.tlvs refers to the ProcessingData's list, not to the vararg parameter that is
            // also named tlvs.
            val processing = ProcessingData().apply { this.tlvs.addAll(tlvs) }
            val chain = FlowChain().addStep(EffectiveDateCheck()).addStep(ExpirationDateCheck())
            // GregorianCalendar months start at zero, hence month - 1; June is passed as 5.
            Stage(null, processing, TransactionData(TransactionType.PURCHASE, amount("1"), GregorianCalendar(year, month - 1, day).time),
                null, outcomes).start(chain)
            return processing
        }
        // Tags 5F25 and 5F24 are the EMV effective and expiration dates, written as YYMMDD digits.
        val card = arrayOf(Tlv("5F25", hexToBytes("240101")), Tlv("5F24", hexToBytes("251231")))
        val valid = dates(2025, 6, 1, *card).outcome.applicationFlags
        // On the valid day both SEVENTH and SIXTH are set; after expiry, SEVENTH stays set and
        // SIXTH does not.
        assertTrue(valid.isSet(ByteInfo.Bit.SEVENTH) && valid.isSet(ByteInfo.Bit.SIXTH))
        val expired = dates(2026, 1, 15, *card).outcome.applicationFlags
        assertTrue(expired.isSet(ByteInfo.Bit.SEVENTH))
        assertFalse(expired.isSet(ByteInfo.Bit.SIXTH))
        // without an expiration date the transaction fails
        dates(2025, 6, 1, card[0])
        assertEquals(listOf(OutcomeCodes.FAILURE), outcomes.statuses)

        // usage control of a purchase: valid for domestic goods only (AUC byte 1 bit 6)
        val reader = ReaderController()
        // Value 2000 makes AUC byte 1 0x20, which is bit 6 counted from 1 at the lowest bit. Tag
        // 9C set to 00 is the transaction type used for a purchase.
        reader.configHandle.put(0x9F07, ByteData.fromHex("2000"))
        reader.transactionHandle.put(0x9C, ByteData.fromHex("00"))
        val hub = LocalHub(reader)
        val refused = mutableListOf<String>()
        // The trailing lambda returns true in the first call and false in the second. Only the
        // second call runs its Action.
        TransactionTypeCheck(hub, Action { refused += "domestic" }) { true }.performAssessment()
        TransactionTypeCheck(hub, Action { refused += "international" }) { false }.performAssessment()
        assertEquals(listOf("international"), refused)

        // processing restrictions: card and terminal application versions differ (TVR byte 2 bit 8)
        val restrictions = ProcessingRestrictionsData(ApplicationUsageControl(null), null, null, null, "0002", "0001")
        val processing = ProcessingData()
        Stage(restrictions, processing, null, null, outcomes).start(StripeChain<Any>().add(ProcessingRestrictionsStep()))
        assertTrue(processing.releaseSession().parentSession.isSet(ByteInfo.Bit.EIGHTH))

        // terminal action analysis: the first rule that decides ends the rules
        fun decide(data: TerminalActionAnalysisData): Stage.Decision? {
            // Each case gets a new Stage, so no decision carries over. chainTo passes the data
            // through the mapper into the rules in this order: decline conditions, expiration, not
            // effective, AAC.
            val stage = Stage<Any>(null, ProcessingData(), null, null, outcomes)
            stage.chainTo(FixedStripeMapper(data), StripeChain<Any>().add(DeclineConditionsRule()).add(ExpirationRule())
                .add(NotEffectiveRule()).add(AacRule()))
            return stage.decision
        }
        // Of the 14 constructor arguments, the thirteenth is always true, the six named flags
        // vary, and every other argument is false.
        fun analysis(aac: Boolean = false, pidLimit: Boolean = false, serviceNotAllowed: Boolean = false,
                     expired: Boolean = false, declineIfExpired: Boolean = false, notEffective: Boolean = false) =
            TerminalActionAnalysisData(aac, pidLimit, false, false, false, false, false, serviceNotAllowed, false, false,
                expired, declineIfExpired, true, notEffective)
        // With serviceNotAllowed alone, the result is a decline. An expiry declines only together
        // with declineIfExpired and otherwise goes online. notEffective goes online. aac with
        // pidLimit gives PID_LIMIT_REACHED. With nothing set, no rule decides and the decision
        // stays null.
        assertEquals(Stage.Decision.DECLINE, decide(analysis(serviceNotAllowed = true)))
        assertEquals(Stage.Decision.DECLINE, decide(analysis(expired = true, declineIfExpired = true)))
        assertEquals(Stage.Decision.GO_ONLINE, decide(analysis(expired = true)))
        assertEquals(Stage.Decision.GO_ONLINE, decide(analysis(notEffective = true)))
        assertEquals(Stage.Decision.PID_LIMIT_REACHED, decide(analysis(aac = true, pidLimit = true)))
        assertEquals(null, decide(analysis()))
    }
}
