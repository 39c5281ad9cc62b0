/*
 * Handles an AAC decision: it calls the PID-limit handler only when the limit is reached, offline
 * authentication was performed and CDA did not fail, and declines otherwise; data without AAC
 * passes to the next handler.
 */
package com.s.dd;

import com.gardatia.analysis.TerminalActionAnalysisData;
import com.gardatia.chain.HandlerChain;
import com.gardatia.transaction.ProcessingContext;
import com.gardatia.transaction.StripeListener;

public final class AacRule implements StripeListener {

  @Override public final void evaluate(HandlerChain chain, Object dumbResultProcessingData) {
    StripeListener.DefaultImpls.dispatch(this, chain, (ProcessingContext) dumbResultProcessingData);
  }

  @Override public final void process(ProcessingContext context) {
    TerminalActionAnalysisData data =
            (TerminalActionAnalysisData) context.getMappedData();
    if (data.aac) {
      boolean pidLimitReached = data.pidLimitReached;
      boolean offlineDataAuthenticationWasNotPerformed =
          data.offlineAuthNotPerformed;
      boolean cdaFailed = data.cdaFailed;
      // Example: pidLimitReached true with cdaFailed true still declines.
      if (pidLimitReached && !offlineDataAuthenticationWasNotPerformed && !cdaFailed) {
        context.onPidLimitReached();
      } else {
        context.decline();
      }
    } else {
      context.next();
    }
  }
}
