/*
 * Marks each combination whose reader contactless transaction limit is reached by the authorized
 * amount, calling As(true) on that pair's Billing, then proceeds. Pairs with no limit configured
 * are left alone. The loop runs over Dashboard, so that list must already be filled.
 */
package com.s.ar;

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration;
import com.talrolio.mpos.sdk.transaction.processing.Billing;
import com.talrolio.mpos.sdk.transaction.processing.Connect;
import com.gardatia.amount.Amount;
import com.gardatia.chain.Chain;
import com.gardatia.transaction.TransactionContext;
import com.gardatia.transaction.TransactionStep;

import kotlin.Pair;

public final class ContactlessLimitMarker implements TransactionStep {
    @Override
    public final void invoke(Chain chain, Object o) {
        TransactionStep.DefaultImpls.invoke(this, chain, (TransactionContext) o);
    }

    @Override
    public final void process(final TransactionContext context) {
        context.getTransactionData();
        final Connect connect = (Connect) context.getData();
        for (final Pair<CombinationConfiguration, Billing> pair : connect.Dashboard) {
            final CombinationConfiguration combinationConfiguration = pair.getFirst();
            final Billing entryPointActionDetails = pair.getSecond();
            final Amount readerContactlessTransactionLimit = combinationConfiguration.getReaderContactlessTransactionLimit();
            // The test is inclusive. A limit of 50.00 with an amount of 50.00 gives compareTo 0
            // and marks the pair, while an amount of 49.99 does not.
            if (readerContactlessTransactionLimit != null && readerContactlessTransactionLimit.getValue().compareTo(connect.Build.getAmountAuthorized().getValue()) <= 0) {
                entryPointActionDetails.As(true);
            }
        }
        context.proceed();
    }
}
