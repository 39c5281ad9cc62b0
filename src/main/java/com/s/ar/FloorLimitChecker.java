/*
 * Checks each combination against a floor limit and, when the authorized amount is above it, marks
 * the pair's Billing through markLimitExceeded before proceeding. The reader contactless floor
 * limit takes precedence. The terminal floor limit is consulted only when the reader limit is
 * absent, and pairs with neither are skipped.
 */
package com.s.ar;

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration;
import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers;
import com.talrolio.mpos.sdk.transaction.processing.Billing;
import com.talrolio.mpos.sdk.transaction.processing.Connect;
import com.gardatia.amount.Amount;
import com.gardatia.chain.Chain;
import com.gardatia.transaction.TransactionContext;
import com.gardatia.transaction.TransactionStep;

import kotlin.Pair;

public final class FloorLimitChecker implements TransactionStep {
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
            final Amount readerContactlessFloorLimit = combinationConfiguration.getReaderContactlessFloorLimit();
            final Amount terminalFloorLimit = combinationConfiguration.getTerminalFloorLimit();
            // A reader limit that is present but not exceeded does not fall back to the terminal
            // limit.
            if (readerContactlessFloorLimit != null) {
                // The test is strict. A floor of 20.00 with an amount of 20.00 is not exceeded,
                // but an amount of 20.01 is.
                if (readerContactlessFloorLimit.getValue().compareTo(connect.Build.getAmountAuthorized().getValue()) < 0) {
                    markLimitExceeded(entryPointActionDetails);
                }
            }
            else if (terminalFloorLimit != null && terminalFloorLimit.getValue().compareTo(connect.Build.getAmountAuthorized().getValue()) < 0) {
                markLimitExceeded(entryPointActionDetails);
            }
        }
        context.proceed();
    }

    /**
     * An offline-only reader gets As(true). Otherwise the Billing's qualifiers, if present,
     * require an online cryptogram, and Build(true) is set even when there are no qualifiers.
     */
    private static void markLimitExceeded(final Billing entryPointActionDetails) {
        final TerminalTransactionQualifiers terminalTransactionQualifiers = entryPointActionDetails.As();
        if (terminalTransactionQualifiers != null && terminalTransactionQualifiers.isReaderOfflineOnly()) {
            entryPointActionDetails.As(true);
        }
        else {
            final TerminalTransactionQualifiers terminalTransactionQualifiers2 = entryPointActionDetails.As();
            if (terminalTransactionQualifiers2 != null) {
                terminalTransactionQualifiers2.setOnlineCryptogramRequired(true);
            }
            entryPointActionDetails.Build(true);
        }
    }
}
