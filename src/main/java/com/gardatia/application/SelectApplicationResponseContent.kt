/*
 * Wraps the optional FCI template from an application select, finds a TLV in it by tag, and wipes
 * its values. findTlv checks the DF name first, then the proprietary template's fields in a fixed
 * order, and last the nested template's list, returning the first match.
 */
package com.gardatia.application

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.gardatia.content.ResponseContent
import com.s.q.FciTemplate
import com.s.q.ProprietaryTemplateDataSelect

class SelectApplicationResponseContent(@JvmField val template: FciTemplate<ProprietaryTemplateDataSelect>?) :
    ResponseContent {

    override fun toString(): String = "SelectApplicationResponseContent(content=$template)"

    /**
     * Returns the first TLV whose tag equals the given string, or null. Safe calls make an absent
     * field compare as null, so it never matches and the search moves on. When two fields share a
     * tag, the earlier check wins.
     */
    fun findTlv(tag: String): Tlv? {
        // A null template holds nothing to search, so every tag gives null.
        val reader = template ?: return null
        if (reader.dfName.tag == tag) return reader.dfName
        // Without a proprietary template only the DF name can match, so the search stops here.
        // Its fields hold, in order, what ProprietaryTemplateParser passes: label and priority,
        // PDOL, language preference, issuer code table index, preferred name, discretionary data.
        val proprietary = reader.fciProprietaryTemplate ?: return null
        if (tag == proprietary.cardApplication?.applicationLabel?.tag) return proprietary.cardApplication!!.applicationLabel
        if (tag == proprietary.issuerCodeTableIndex?.tag) return proprietary.issuerCodeTableIndex
        if (tag == proprietary.cardApplication?.applicationPriority?.tag) return proprietary.cardApplication!!.applicationPriority
        if (tag == proprietary.applicationPriorityIndicator?.tag) return proprietary.applicationPriorityIndicator
        if (tag == proprietary.registeredProprietaryData?.tag) return proprietary.registeredProprietaryData
        if (tag == proprietary.kernelIdentifier?.tag) return proprietary.kernelIdentifier
        val logHolder = proprietary.fciTemplate
        if (tag == logHolder?.primaryTlv?.tag) return proprietary.fciTemplate?.primaryTlv
        val issuerHolder = proprietary.fciTemplate
        if (tag == issuerHolder?.secondaryTlv?.tag) return proprietary.fciTemplate?.secondaryTlv
        // Without a nested template nothing further can match. Otherwise its list is scanned, and
        // an empty list also gives null.
        val listHolder = proprietary.fciTemplate ?: return null
        return listHolder.tlvs.firstOrNull { it.tag == tag }
    }

    /**
     * Only the DF name and the proprietary template are cleared. With a null template this does
     * nothing.
     */
    override fun clear() {
        val reader = template ?: return
        reader.dfName.clear()
        reader.fciProprietaryTemplate?.clear()
    }
}
