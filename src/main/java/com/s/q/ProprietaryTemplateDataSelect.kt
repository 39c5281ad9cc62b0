/*
 * Collects the optional parts of a proprietary template from a select response, each of which may
 * be absent. Equality, hashing and clearing go field by field, treating null as a value of its
 * own.
 */
package com.s.q

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.sdk.model.TemplateData
import com.sdk.util.toReadableString

class ProprietaryTemplateDataSelect(
        var cardApplication: CardApplication?,
        var applicationPriorityIndicator: Tlv?,
        var registeredProprietaryData: Tlv?,
        var kernelIdentifier: Tlv?,
        var issuerCodeTableIndex: Tlv?,
        var fciTemplate: FciIssuerDataSelect?
) : TemplateData {
    /**
     * Builds an instance in which every field is null.
     */
    private constructor() : this(null, null, null, null, null, null)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as ProprietaryTemplateDataSelect
        if (cardApplication != other.cardApplication) return false
        // This priority indicator is its own field, separate from the priority held inside
        // cardApplication, and is compared on its own.
        if (applicationPriorityIndicator != other.applicationPriorityIndicator) return false
        if (registeredProprietaryData != other.registeredProprietaryData) return false
        if (kernelIdentifier != other.kernelIdentifier) return false
        if (issuerCodeTableIndex != other.issuerCodeTableIndex) return false
        if (fciTemplate != other.fciTemplate) return false
        return true
    }

    override fun hashCode(): Int {
        // Each absent field adds 0 at its step of the 31-based chain, so an all-null instance
        // hashes to 0.
        var result = cardApplication?.hashCode() ?: 0
        result = 31 * result + (applicationPriorityIndicator?.hashCode() ?: 0)
        result = 31 * result + (registeredProprietaryData?.hashCode() ?: 0)
        result = 31 * result + (kernelIdentifier?.hashCode() ?: 0)
        result = 31 * result + (issuerCodeTableIndex?.hashCode() ?: 0)
        result = 31 * result + (fciTemplate?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return toReadableString()
    }

    /**
     * Safe calls skip absent fields; the present ones are wiped in place, but the fields
     * themselves are not set to null, unlike the directory-entry list in FciIssuerDataPpse.
     */
    override fun clear() {
        cardApplication?.clear()
        applicationPriorityIndicator?.clear()
        registeredProprietaryData?.clear()
        kernelIdentifier?.clear()
        issuerCodeTableIndex?.clear()
        fciTemplate?.clear()
    }

}
