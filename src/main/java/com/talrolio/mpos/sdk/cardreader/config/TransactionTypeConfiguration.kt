/*
 * Pairs a transaction type with its combination configurations, both nullable, and prints itself
 * through the shared objectToString helper.
 */
package com.talrolio.mpos.sdk.cardreader.config

import com.talrolio.mpos.sdk.transaction.TransactionType
import com.shared.util.objectToString

data class TransactionTypeConfiguration(
        val transactionType: TransactionType?,
        val combinationConfigurations: List<CombinationConfiguration>?
) {
    override fun toString(): String {
        return objectToString(this)
    }
}
