/*
 * Pairs a DF name Tlv with an optional proprietary template of a caller-chosen Clearable type.
 */
package com.s.q

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.sdk.common.Clearable

class FciTemplate<ProprietaryTemplateData : Clearable>(
        val dfName: Tlv,
        val fciProprietaryTemplate: ProprietaryTemplateData?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        // Casts with a star projection because the type argument is erased; the class check alone
        // cannot tell different template types apart, so equality rests on field values.
        other as FciTemplate<*>
        if (dfName != other.dfName) return false
        if (fciProprietaryTemplate != other.fciProprietaryTemplate) return false
        return true
    }

    override fun hashCode(): Int {
        var result = dfName.hashCode()
        // A missing proprietary template adds 0, so null templates hash consistently with equals.
        result = 31 * result + (fciProprietaryTemplate?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FciTemplate(dfName=$dfName, fciProprietaryTemplate=$fciProprietaryTemplate)"
    }
}
