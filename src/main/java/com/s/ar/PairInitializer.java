/*
 * Creates the working list that the later checks iterate: one pair of a combination configuration
 * and a new, empty Billing for each combination in the Connect, in the same order. The step then
 * proceeds.
 */
package com.s.ar;

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration;
import com.talrolio.mpos.sdk.transaction.processing.Billing;
import com.talrolio.mpos.sdk.transaction.processing.Connect;
import com.gardatia.chain.Chain;
import com.gardatia.transaction.TransactionContext;
import com.gardatia.transaction.TransactionStep;

import java.util.Iterator;

import kotlin.TuplesKt;

public final class PairInitializer implements TransactionStep {
    @Override
    public final void invoke(Chain chain, Object o) {
        TransactionStep.DefaultImpls.invoke(this, chain, (TransactionContext) o);
    }

    @Override
    public final void process(final TransactionContext context) {
        final Connect connect = (Connect) context.getData();
        connect.As();
        final Iterator<CombinationConfiguration> iterator = connect.Connect.iterator();
        while (iterator.hasNext()) {
            // The pairs are appended without clearing Dashboard, so running this step again would
            // add a second pair per combination.
            connect.Dashboard.add(TuplesKt.to(iterator.next(), new Billing()));
        }
        context.proceed();
    }
}
