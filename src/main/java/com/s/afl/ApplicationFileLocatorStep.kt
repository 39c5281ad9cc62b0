/*
 * Runs a TlvStep over RecordData: fetchTlv picks out the application file locator entry, and
 * failTransaction chains the context to a mapper built from that data, followed by four
 * TagLengthCheck stages whose completion finishes the step.
 */
package com.s.afl

import com.talrolio.mpos.sdk.core.emv.tlv.Billing
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.s.check.TagLengthCheck
import com.s.flow.ApplicationFileLocatorMapper
import com.s.flow.StepChain
import com.s.flow.StepContext
import com.s.record.RecordData
import com.s.step.TlvStep

class ApplicationFileLocatorStep : TlvStep<RecordData>() {
    /**
     * Each check pairs a tag with a range: track 2 data gets 0..19, the PAN sequence number 1..1,
     * the effective date 3..3 and the version number 2..2. context.finishStep() is called only
     * from onComplete.
     */
    override fun failTransaction(tlv: Tlv, context: StepContext<RecordData>) =
        context.chainTo(
            ApplicationFileLocatorMapper(context.data()),
            StepChain<StepContext<RecordData>>()
                .add(
                    TagLengthCheck(
                        Billing.TRACK_2_EQUIVALENT_DATA,
                        recordRange
                    )
                )
                .add(
                    TagLengthCheck(
                        Billing.APPLICATION_PRIMARY_ACCOUNT_NUMBER_PAN_SEQUENCE_NUMBER,
                        recordOneRange
                    )
                )
                .add(
                    TagLengthCheck(
                        Billing.APPLICATION_EFFECTIVE_DATE,
                        recordThreeRange
                    )
                )
                .add(
                    TagLengthCheck(
                        Billing.APPLICATION_VERSION_NUMBER_CARD,
                        recordTwoRange
                    )
                )
                .onComplete { context.finishStep() }
                .build()
        )

    /**
     * These are read only when failTransaction is called, after the instance is built, so
     * declaring them below it does not matter.
     */
    private val recordRange = IntRange(0, 19)
    private val recordOneRange = IntRange(1, 1)
    private val recordThreeRange = IntRange(3, 3)
    private val recordTwoRange = IntRange(2, 2)

    override val stepName = "ApplicationFileLocatorStep"

    /**
     * RecordData.findTlv falls back to an empty Tlv carrying the tag, so this never returns null.
     */
    override fun fetchTlv(context: StepContext<RecordData>): Tlv? =
        context.data().findTlv(Billing.APPLICATION_FILE_LOCATOR_AFL.Dashboard())

}
