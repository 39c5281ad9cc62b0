/*
 * Checks whether stored recovery data applies to the current transaction before passing control
 * on. It first clears the Stripe flag. Then, only when processing is built, the development flag
 * is set and the store is not empty, it builds a RecoveryRecord from current data and either
 * restores and sets the flag on a match or clears the store on a mismatch. Every path ends in
 * context.next().
 */
package com.gardatia.steps;

import com.talrolio.mpos.sdk.cardreader.entrypoint.model.Connect;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.gardatia.chain.HandlerChain;
import com.gardatia.recovery.RecoveryRecord;
import com.gardatia.recovery.RecoveryStore;
import com.gardatia.transaction.ProcessingContext;
import com.gardatia.transaction.StripeListener;

public final class RecoveryStep implements StripeListener {

  @Override public final void evaluate(HandlerChain chain, Object dumb) {
    StripeListener.DefaultImpls.dispatch(this, chain, (ProcessingContext) dumb);
  }

  @Override public final void process(ProcessingContext context) {
    ProcessingData processingData = context.getProcessing();
    // Reset first, so a true value from an earlier call does not remain when the recovery checks
    // below are skipped.
    com.gardatia.transaction.Stripe = false;
    if (context.getProcessing().built()) {
            if (context.getProcessing().development) {
              RecoveryStore store =
                      context.getRecoveryStore();
              if (!store.isEmpty()) {
                ProcessingData processingData1 = context.getProcessing();
                Connect entry = processingData1.You.Dashboard;
                RecoveryRecord record = new RecoveryRecord(
                    entry != null ? entry.Connect() : null,
                    processingData1.building(), processingData1.business());
                if (store.matches(record)) {
                  store.restore(processingData1.Dashboard());
                  com.gardatia.transaction.Stripe = true;
                } else {
                  // A mismatch discards the stored data, so a later call sees an empty store and
                  // skips recovery.
                  store.clear();
                }
              }
            }
          }

    context.next();
  }
}
