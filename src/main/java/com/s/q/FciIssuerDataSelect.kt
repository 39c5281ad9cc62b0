/*
 * Holds the Tlvs from a select response: two single Tlvs plus a list of further Tlvs.
 */
package com.s.q

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.sdk.common.Clearable
import com.sdk.util.toReadableString

class FciIssuerDataSelect(
        var primaryTlv: Tlv,
        var secondaryTlv: Tlv,
        val tlvs: List<Tlv>
) : Clearable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as FciIssuerDataSelect
        if (primaryTlv != other.primaryTlv) return false
        if (secondaryTlv != other.secondaryTlv) return false
        // List equality compares element by element in order, so the same Tlvs in a different
        // order are not equal.
        if (tlvs != other.tlvs) return false
        return true
    }

    override fun hashCode(): Int {
        var result = primaryTlv.hashCode()
        result = 31 * result + secondaryTlv.hashCode()
        result = 31 * result + tlvs.hashCode()
        return result
    }

    /**
     * Text comes from the shared toReadableString extension rather than a hand-built string.
     */
    override fun toString(): String {
        return toReadableString()
    }

    override fun clear() {
        primaryTlv.clear()
        secondaryTlv.clear()
        // Each listed Tlv is wiped in place; the list itself keeps its size and references.
        tlvs.forEach { it.clear() }
    }

}
