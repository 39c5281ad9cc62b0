/*
 * Gate step that proceeds when at least one pair's Billing reports Dashboard() false and stops
 * otherwise. The flow therefore continues only if some combination is left for
 * CombinationListener, which drops Dashboard()-true pairs.
 */
package com.s.ar;

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration;
import com.talrolio.mpos.sdk.transaction.processing.Billing;
import com.talrolio.mpos.sdk.transaction.processing.Connect;
import com.gardatia.chain.Chain;
import com.gardatia.transaction.TransactionContext;
import com.gardatia.transaction.TransactionStep;

import java.util.Collection;

import kotlin.Pair;

public final class PendingFlagChecker implements TransactionStep {
    @Override
    public final void invoke(Chain chain, Object o) {
        TransactionStep.DefaultImpls.invoke(this, chain, (TransactionContext) o);
    }

    @Override
    public final void process(final TransactionContext context) {
        final Iterable<Pair<CombinationConfiguration, Billing>> iterable = ((Connect)context.getData()).Dashboard;
        // An empty Dashboard list skips the loop and stops, just as an all-flagged one does.
        if (!(iterable instanceof Collection) || !((Collection)iterable).isEmpty()) {
            for (final Pair<CombinationConfiguration, Billing> pair : iterable) {
                // The first unflagged pair is enough, and the rest are not examined.
                if (!pair.getSecond().Dashboard()) {
                    context.getData();
                    context.proceed();
                    return;
                }
            }
        }
        // every combination is flagged
        context.stop();
    }
}
