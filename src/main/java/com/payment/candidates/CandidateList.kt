/*
 * Holds a list of configuration-and-Billing pairs, an optional Entry list and a mutable selection.
 * Equality and hashing use only pairs and entries, so two lists with different selections still
 * compare equal. toString is delegated to Describer.
 */
package com.payment.candidates

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration
import com.payment.entries.Entry
import com.payment.selection.Selection
import com.payment.text.Describer

/**
 * The constructor is private, so only code inside this class can create instances.
 */
internal class CandidateList private constructor(
    val pairs: List<Pair<CombinationConfiguration, com.talrolio.mpos.sdk.transaction.processing.Billing>>,
    private val entries: List<Entry>? = null
) {

    var selection: Selection? = null

    override fun toString(): String {
        return Describer.describe(this)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CandidateList) return false

        if (pairs != other.pairs || entries != other.entries) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pairs.hashCode()
        // A null entry list adds 0. This matches equals, which treats two null entry lists as
        // equal.
        result = 31 * result + (entries?.hashCode() ?: 0)
        return result
    }
}
