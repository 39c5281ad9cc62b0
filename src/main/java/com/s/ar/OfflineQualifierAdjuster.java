/*
 * Turns the flags that earlier steps left on each pair's Billing into terminal transaction
 * qualifier settings. For a pair whose Billing has qualifiers, a true SaaS(), Connect() or Build()
 * sets As(true) on an offline-only reader and requires an online cryptogram otherwise. A true
 * Terminal() requires CVM, and then the step proceeds.
 */
package com.s.ar;

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration;
import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers;
import com.talrolio.mpos.sdk.transaction.processing.Billing;
import com.talrolio.mpos.sdk.transaction.processing.Connect;
import com.gardatia.chain.Chain;
import com.gardatia.transaction.TransactionContext;
import com.gardatia.transaction.TransactionStep;

import java.util.Iterator;

import kotlin.Pair;

public final class OfflineQualifierAdjuster implements TransactionStep {
    @Override
    public final void invoke(Chain chain, Object o) {
        TransactionStep.DefaultImpls.invoke(this, chain, (TransactionContext) o);
    }

    @Override
    public final void process(final TransactionContext context) {
        final Iterator<Pair<CombinationConfiguration, Billing>> iterator = ((Connect)context.getData()).Dashboard.iterator();
        while (iterator.hasNext()) {
            final Pair<CombinationConfiguration, Billing> pair = iterator.next();
            final TerminalTransactionQualifiers terminalTransactionQualifiers = pair.getSecond().As();
            // Pairs without qualifiers are skipped entirely, including the Terminal() check.
            if (terminalTransactionQualifiers == null) {
                continue;
            }
            final Billing entryPointActionDetails = pair.getSecond();
            if (entryPointActionDetails.SaaS() || entryPointActionDetails.Connect()) {
                if (terminalTransactionQualifiers.isReaderOfflineOnly()) {
                    entryPointActionDetails.As(true);
                }
                else {
                    terminalTransactionQualifiers.setOnlineCryptogramRequired(true);
                }
            }
            // This is checked separately from the branch above, so both can apply to the same
            // pair, and the result is the same either way.
            if (entryPointActionDetails.Build()) {
                if (terminalTransactionQualifiers.isReaderOfflineOnly()) {
                    entryPointActionDetails.As(true);
                }
                else {
                    terminalTransactionQualifiers.setOnlineCryptogramRequired(true);
                }
            }
            if (entryPointActionDetails.Terminal()) {
                // This only ever sets CVM required. A false Terminal() leaves the qualifier as it
                // was.
                terminalTransactionQualifiers.setCvmRequired(true);
            }
        }
        context.getData();
        context.proceed();
    }
}
