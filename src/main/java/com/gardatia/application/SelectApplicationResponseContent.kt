package com.gardatia.application

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.gardatia.content.ResponseContent
import com.s.q.FciTemplate
import com.s.q.ProprietaryTemplateDataSelect

class SelectApplicationResponseContent(@JvmField val template: FciTemplate<ProprietaryTemplateDataSelect>?) :
    ResponseContent {

    override fun toString(): String = "SelectApplicationResponseContent(content=$template)"

    /**
     * Looks up a tag in a fixed order: DF name, proprietary template fields, preferences, then
     * discretionary data. The first match wins; null when no template is present.
     */
    fun findTlv(tag: String): Tlv? {
        val reader = template ?: return null
        if (reader.dfName.tag == tag) return reader.dfName
        // Without a proprietary template only the DF name can match, so the search stops here.
        val proprietary = reader.proprietaryTemplate ?: return null
        if (tag == proprietary.label?.tag) return proprietary.label
        if (tag == proprietary.application?.tag) return proprietary.application
        if (tag == proprietary.priority?.tag) return proprietary.priority
        if (tag == proprietary.pdol?.tag) return proprietary.pdol
        val preferences = proprietary.preferences
        if (tag == preferences?.language?.tag) return proprietary.preferences!!.language
        if (tag == preferences?.codeTable?.tag) return proprietary.preferences!!.codeTable
        val logHolder = proprietary.discretionaryData
        if (tag == logHolder?.logEntry?.tag) return proprietary.discretionaryData?.logEntry
        val issuerHolder = proprietary.discretionaryData
        if (tag == issuerHolder?.issuerData?.tag) return proprietary.discretionaryData?.issuerData
        // Discretionary entries are scanned last; the first entry with the tag is returned, or
        // null when none matches.
        val listHolder = proprietary.discretionaryData ?: return null
        return listHolder.entries.firstOrNull { it.tag == tag }
    }

    /**
     * Nothing is cleared when the template is null.
     */
    override fun clear() {
        val reader = template ?: return
        reader.dfName.clear()
        reader.proprietaryTemplate?.clear()
    }
}
