/*
 * Models one directory entry: the ADF name, the card application (label and priority), a kernel
 * identifier, an extended-selection value and the entry's position in the data. Equality and
 * hashing cover all five fields, and clear passes down into each Tlv and the nested
 * CardApplication.
 */
package com.s.q

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.sdk.common.Clearable

/**
 * DIRECTORY ENTRY

 Description: This constructed TLV object contains a directory entry.
 It defines an interface to card application.
 There may be many directory entries in one directory.
 */
class DirectoryEntry(
        val adfName: Tlv,
        val cardApplication: CardApplication,
        val kernelIdentifier: Tlv,
        val extendedSelection: Tlv,
        private val orderInData: Int
) : Clearable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as DirectoryEntry
        if (adfName != other.adfName) return false
        if (cardApplication != other.cardApplication) return false
        if (kernelIdentifier != other.kernelIdentifier) return false
        if (extendedSelection != other.extendedSelection) return false
        // The position takes part in equality, so two entries with identical Tlvs found at
        // different places in the data are not equal.
        return orderInData == other.orderInData
    }

    override fun hashCode(): Int {
        var result = adfName.hashCode()
        result = 31 * result + cardApplication.hashCode()
        result = 31 * result + kernelIdentifier.hashCode()
        result = 31 * result + extendedSelection.hashCode()
        // The position Int is added directly as the last term of the 31-based chain.
        result = 31 * result + orderInData
        return result
    }

    override fun toString(): String {
        return "DirectoryEntry(adfName=$adfName, cardApplication=$cardApplication, " +
                "kernelIdentifier=$kernelIdentifier, extendedSelection=$extendedSelection, " +
                "orderInData=$orderInData)"
    }

    /**
     * Only the Tlv fields and the nested application are wiped; orderInData is an immutable Int
     * and keeps its value.
     */
    override fun clear(){
        adfName.clear()
        cardApplication.clear()
        kernelIdentifier.clear()
        extendedSelection.clear()
    }
}
