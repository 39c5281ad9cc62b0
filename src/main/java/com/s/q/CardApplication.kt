/*
 * Holds a card application's label and priority as two Tlv values; equality, hashing and clear all
 * act on exactly these two fields.
 */
package com.s.q

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.sdk.common.Clearable

class CardApplication(
        val applicationLabel: Tlv,
        val applicationPriority: Tlv
)
    : Clearable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as CardApplication
        if (applicationLabel != other.applicationLabel) return false
        if (applicationPriority != other.applicationPriority) return false
        return true
    }

    /**
     * Uses the same two fields as equals, so any two equal instances always produce the same hash.
     */
    override fun hashCode(): Int {
        var result = applicationLabel.hashCode()
        result = 31 * result + applicationPriority.hashCode()
        return result
    }

    override fun toString(): String {
        return "CardApplication(applicationLabel=$applicationLabel, applicationPriority=$applicationPriority)"
    }

    /**
     * Wipes each Tlv through its own clear; both fields are vals, so the same Tlv objects stay
     * referenced afterwards.
     */
    override fun clear() {
        applicationLabel.clear()
        applicationPriority.clear()
    }
}
