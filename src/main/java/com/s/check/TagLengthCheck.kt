package com.s.check

import com.s.flow.FlowContext
import com.s.flow.FlowStep
import com.s.record.RecordData
import com.talrolio.mpos.sdk.core.emv.tlv.Billing

/**
 * Checks one data object of the record data: with content, and with a length within [range];
 * otherwise the transaction fails.
 */
class TagLengthCheck(private val tag: Billing, private val range: IntRange) : FlowStep {

    override fun process(context: FlowContext<*>) {
        val content = (context.getData() as RecordData).findTlv(tag.Dashboard()).content
        if (content != null && content.size in range) {
            context.next()
        } else {
            context.fail()
        }
    }
}
