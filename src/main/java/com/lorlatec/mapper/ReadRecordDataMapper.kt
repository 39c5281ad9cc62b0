/*
 * Builds ReadRecordData from the GPO result in the processing state. readRecordParameters keep
 * their empty default, and gpoTlvs become an empty list when processing options are absent.
 */
package com.lorlatec.mapper

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.lorlatec.flow.FlowContext
import com.lorlatec.flow.DataMapper
import com.lorlatec.readrecord.ReadRecordData

class ReadRecordDataMapper : DataMapper<ReadRecordData> {


    override fun map(flow: FlowContext<*>): ReadRecordData {

        // Falls back to an empty AFL TLV when the GPO response carries none.
        val afl: Tlv =
            flow.processing.processingOptions?.tlv

                ?: Tlv(
                    EmvTag.APPLICATION_FILE_LOCATOR_AFL.tagValue()
                )

        val gpoTlvs = flow.processing.processingOptions?.tlvs ?: listOf()

        return ReadRecordData(aflTlv = afl, gpoTlvs = gpoTlvs)

    }
}
