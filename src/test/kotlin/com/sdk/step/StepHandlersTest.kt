/*
 * Runs single handlers through a Stage built from a StepChain and checks what they decide.
 * PrecheckHandler reads flags set on the ProcessingData and answers through the stage's decision.
 * FlagRouter reads the seven booleans of a CardProduct and answers through status codes recorded
 * in a RecordingOutcomes.
 */
package com.sdk.step

import android.app.Application
import com.gardatia.transaction.OutcomeCodes
import com.gardatia.transaction.RecordingOutcomes
import com.gardatia.transaction.Stage
import com.s.dj.FlagRouter
import com.s.dq.ByteInfo
import com.s.transaction2.CardProduct
import com.sdk.precheck.PrecheckHandler
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StepHandlersTest {

    private val outcomes = RecordingOutcomes()

    @Test
    fun precheckRunsTheAnalysisRulesOnTheProcessingData() {
        // an expired application (TVR byte 2 bit 7) with "decline if expired" set: the expiration rule declines
        val processing = ProcessingData()
        processing.You().flagsSecondary.set(ByteInfo.Bit.SEVENTH, true)
        processing.Terminal().flags.set(ByteInfo.Bit.THIRD, true)
        // Only the processing data and the outcomes sink are given. The card product and the other
        // two slots stay null, and the precheck still runs to a decision.
        val stage = Stage<Any>(null, processing, null, null, outcomes)
        stage.start(StepChain().then(PrecheckHandler()))
        assertEquals(Stage.Decision.DECLINE, stage.decision)

        val valid = Stage<Any>(null, ProcessingData(), null, null, outcomes)
        valid.start(StepChain().then(PrecheckHandler()))
        // A fresh ProcessingData sets neither bit, so the same chain leaves decision null.
        assertEquals(null, valid.decision)
    }

    @Test
    fun flagRouterRejectsWithoutTheSeventhFlag() {
        fun route(vararg flags: Boolean): List<Int> {
            val recorded = RecordingOutcomes()
            // The flags go to CardProduct by position, so each call needs at least seven. Extra
            // ones are ignored, and fewer throw ArrayIndexOutOfBoundsException on flags[n].
            Stage(CardProduct(flags[0], flags[1], flags[2], flags[3], flags[4], flags[5], flags[6]), ProcessingData(), null, null, recorded)
                .start(StepChain().then(FlagRouter()))
            return recorded.statuses
        }
        // Only the third flag set gives one FAILURE. Adding the seventh, or the fourth instead,
        // leaves the list empty.
        assertEquals(listOf(OutcomeCodes.FAILURE), route(false, false, true, false, false, false, false))
        assertEquals(emptyList<Int>(), route(false, false, true, false, false, false, true))
        assertEquals(emptyList<Int>(), route(false, false, true, true, false, false, false))
    }
}
