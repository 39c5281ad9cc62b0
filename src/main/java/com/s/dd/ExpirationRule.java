/*
 * Acts on an expired application: it declines when the decline flag is set, otherwise goes online
 * when the online flag is set, otherwise continues; an application that has not expired always
 * continues.
 */
package com.s.dd;

import com.gardatia.analysis.TerminalActionAnalysisData;
import com.gardatia.chain.HandlerChain;
import com.gardatia.transaction.ProcessingContext;
import com.gardatia.transaction.StripeListener;

public final class ExpirationRule implements StripeListener {

  @Override public final void evaluate(HandlerChain chain, Object dumbResultProcessingData) {
    StripeListener.DefaultImpls.dispatch(this, chain, (ProcessingContext) dumbResultProcessingData);
  }

  @Override public final void process(ProcessingContext context) {
    TerminalActionAnalysisData data =
        (TerminalActionAnalysisData) context.getMappedData();
    boolean expiredApplication = data.expiredApplication;
    if (expiredApplication) {
              boolean declineIfCardExpired = data.declineIfCardExpired;
              boolean processOnlineIfCardExpired = data.processOnlineIfCardExpired;
              // Decline is checked first, so when both flags are true the result is a decline, not
              // going online.
              if (declineIfCardExpired) {
                context.decline();
              } else if (processOnlineIfCardExpired) {
                context.goOnline();
              } else {
                // An expired application with neither flag set is not refused here; later handlers
                // decide.
                context.next();
              }

            } else {
      context.next();
            }
  }
}
