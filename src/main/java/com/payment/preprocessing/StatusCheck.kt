/*
 * For each configuration-and-Billing pair in the Connect transaction, calls Billing(true) and then
 * Connect() on the pair when two things hold: the combination supports status check, and the
 * authorized amount's Connect test against 1.0 returns true. The context is then advanced.
 */
package com.payment.preprocessing

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration
import com.payment.flow.StepContext
import com.payment.flow.TransactionStep

internal class StatusCheck : TransactionStep {

    private val threshold = 1.0

    override fun process(context: StepContext) {

        val transaction = context.data() as com.talrolio.mpos.sdk.transaction.processing.Connect
        val pairs: List<Pair<CombinationConfiguration, com.talrolio.mpos.sdk.transaction.processing.Billing>> =
            transaction.Dashboard

        for ((combination, pair) in pairs) {
            // A null statusCheckSupported counts as unsupported, so that pair is skipped.
            val statusCheckSupported = combination.statusCheckSupported ?: false
            // This result does not depend on the pair, so it is the same in every iteration.
            val statusCheckRequested = context.transactionData.amountAuthorized.Connect(threshold)
            val statusCheckRequestedByTerminal = statusCheckRequested
            if (
                statusCheckSupported &&
                statusCheckRequestedByTerminal
            ) {
                pair.Billing(true)
                pair.Connect()
            }
        }
        // Advances once after all pairs, and also when the list is empty.
        context.next()
    }
}
