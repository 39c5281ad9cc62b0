/*
 * Flags each combination whose reader CVM required limit is at or below the authorized amount by
 * calling Connect(true) on its Billing, then proceeds. Combinations without that limit are left
 * unchanged.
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

public final class CvmLimitChecker implements TransactionStep {
    @Override
    public final void invoke(Chain chain, Object o) {
        // The cast means the chain must carry a TransactionContext.
        TransactionStep.DefaultImpls.invoke(this, chain, (TransactionContext) o);
    }

    @Override
    public final void process(final TransactionContext context) {
        final Connect connect = (Connect) context.getData();
        context.getTransactionData();
        for (final Pair<CombinationConfiguration, Billing> pair : connect.Dashboard) {
            final Billing entryPointActionDetails = pair.getSecond();
            final Amount readerCvmRequiredLimit = pair.getFirst().getReaderCvmRequiredLimit();
            // Using <= 0 makes the limit inclusive. A limit of 30.00 with an amount of 30.00 sets
            // the flag, while an amount of 29.99 leaves it.
            if (readerCvmRequiredLimit != null && readerCvmRequiredLimit.getValue().compareTo(connect.Build.getAmountAuthorized().getValue()) <= 0) {
                entryPointActionDetails.Connect(true);
            }
        }
        context.proceed();
    }
}
