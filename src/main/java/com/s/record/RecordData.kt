package com.s.record

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData
import com.gardatia.tvr.TerminalVerificationResults
import com.sdk.format.ObjectFormatter

/**
 * Among duplicate tags, findTlv returns the first one in list order.
 */
data class RecordData(
    private val processingData: ProcessingData,
    private val tlvs: List<Tlv>
) {

    // Falls back to an empty TLV carrying the requested tag when none matches
    fun findTlv(tag: String) = tlvs.firstOrNull { it.tag == tag } ?: Tlv(tag)

    /**
     * This is read once at construction and may be null.
     */
    @JvmField
    val flags: TerminalVerificationResults? = processingData.You()
    override fun toString(): String = ObjectFormatter.format(this)
}
