/*
 * Turns an FCI response into a template holding the DF name and, when a child parser was supplied,
 * the decoded proprietary template. The TLVs for those two tags are taken from the bytes, and the
 * first match of each is used. The proprietary content goes through the inherited parseChild.
 */
package com.sdk.parser

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.s.dx.ByteUtils
import com.sdk.model.TemplateData
import com.s.q.FciTemplate

class FciParser<FciTemplateData : TemplateData>(childParser: Parser<FciTemplateData>?) :
    NestedParser<FciTemplate<FciTemplateData>, FciTemplateData>(childParser) {

    override fun parse(bytes: ByteArray) = parseTemplate(bytes)

    fun parseTemplate(bytes: ByteArray): FciTemplate<FciTemplateData> {
        // Only the DF name and proprietary template tags are passed, so other tags play no part in
        // the result.
        return ByteUtils.parseTlvs(
            bytes,
            EmvTag.DEDICATED_FILE_DF_NAME.tag(),
            EmvTag.FILE_CONTROL_INFORMATION_FCI_PROPRIETARY_TEMPLATE.tag()
        )
            .let {
                // A missing DF name yields an empty TLV carrying that tag, never null, the same
                // fallback NestedParser.findTlv gives.
                val dfName = it.firstOrNull { tlv -> tlv.tag == EmvTag.DEDICATED_FILE_DF_NAME.tag() }
                    ?: Tlv(EmvTag.DEDICATED_FILE_DF_NAME.tag())
                // The proprietary template content is handed to the child parser when present
                val fciIssuerDiscretionaryData =
                    it.firstOrNull { tlv -> tlv.tag == EmvTag.FILE_CONTROL_INFORMATION_FCI_PROPRIETARY_TEMPLATE.tag() }
                        ?.content
                        ?.let { content -> parseChild(content) }
                // The issuer data here is null when the proprietary tag is absent or no child
                // parser was given.
                FciTemplate<FciTemplateData>(
                    dfName,
                    fciIssuerDiscretionaryData
                )
            }
    }

}
