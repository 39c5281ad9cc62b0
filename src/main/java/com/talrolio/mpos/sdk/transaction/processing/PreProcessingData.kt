/*
 * Bundles a transaction and its combination configurations with a mutable list that starts empty
 * and pairs configurations with pre-processing indicators, filled from outside. Equality and the
 * hash cover all three fields, so the same object compares differently once indicators are added
 * or cleared.
 */
package com.talrolio.mpos.sdk.transaction.processing

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration
import com.talrolio.mpos.sdk.transaction.TransactionData

/**
 * Pre-processing Indicators data model class
 */
class PreProcessingData(
    @JvmField val transactionData: TransactionData,
    @JvmField val combinationConfigurations : List<CombinationConfiguration>
) {

    @JvmField
    val preProcessingIndicators: MutableList<Pair<CombinationConfiguration, com.talrolio.mpos.sdk.transaction.processing.PreProcessingIndicator>> = mutableListOf()


    /**
     * Appends the indicator list to the inherited identity string; the transaction and the
     * configurations are left out.
     */
    override fun toString(): String {
        return super.toString() + "\n" +
                "preProcessingIndicators=$preProcessingIndicators"

    }

    fun clearPreProcessingIndicators() {
        preProcessingIndicators.clear()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PreProcessingData

        if (transactionData != other.transactionData) return false
        if (combinationConfigurations != other.combinationConfigurations) return false
        if (preProcessingIndicators != other.preProcessingIndicators) return false

        return true
    }

    /**
     * Uses the same three fields as equals, mixed with the multiplier 31, so objects that are
     * equal always share a hash.
     */
    override fun hashCode(): Int {
        var result = transactionData.hashCode()
        result = 31 * result + combinationConfigurations.hashCode()
        result = 31 * result + preProcessingIndicators.hashCode()
        return result
    }


}
