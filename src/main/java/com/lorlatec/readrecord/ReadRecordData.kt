/*
 * Holds read record input: the AFL TLV, read record parameters, a record parser and GPO TLVs, each
 * with an empty or new default.
 */
package com.lorlatec.readrecord

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.lorlatec.parser.RecordParser
import com.gardatia.readrecord.ReadRecordParameter

data class ReadRecordData(
    var aflTlv: Tlv? = null,
    var readRecordParameters: List<ReadRecordParameter> = listOf(),
    val parser: RecordParser = RecordParser(),
    val gpoTlvs: List<Tlv> = listOf()
)
