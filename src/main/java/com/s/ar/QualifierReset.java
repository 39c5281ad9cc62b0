/*
 * Gives each pair's Billing its own terminal transaction qualifiers, taken from the combination
 * configuration with CVM required and online cryptogram required both cleared, then proceeds.
 * Pairs whose configuration has no qualifiers are skipped, and their Billing is left as it was.
 */
package com.s.ar;

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration;
import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers;
import com.talrolio.mpos.sdk.transaction.processing.Billing;
import com.talrolio.mpos.sdk.transaction.processing.Connect;
import com.gardatia.chain.Chain;
import com.gardatia.transaction.TransactionContext;
import com.gardatia.transaction.TransactionStep;

import kotlin.Pair;

public final class QualifierReset implements TransactionStep {
    @Override
    public final void invoke(Chain chain, Object o) {
        TransactionStep.DefaultImpls.invoke(this, chain, (TransactionContext) o);
    }

    @Override
    public final void process(final TransactionContext context) {
        for (final Pair<CombinationConfiguration, Billing> pair : ((Connect)context.getData()).Dashboard) {
            final CombinationConfiguration combinationConfiguration = pair.getFirst();
            final Billing entryPointActionDetails = pair.getSecond();
            final TerminalTransactionQualifiers terminalTransactionQualifiers = combinationConfiguration.getTerminalTransactionQualifiers();
            if (terminalTransactionQualifiers == null) {
                continue;
            }
            // The flags are cleared on the object that copy() returns, and that object is what
            // Build stores. Each pair's stored qualifiers therefore start with both requirements
            // off.
            final TerminalTransactionQualifiers copy = terminalTransactionQualifiers.copy();
            copy.setCvmRequired(false);
            copy.setOnlineCryptogramRequired(false);
            entryPointActionDetails.Build(copy);
        }
        context.getData();
        context.proceed();
    }
}
