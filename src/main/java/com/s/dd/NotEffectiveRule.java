/*
 * Sends the transaction online when the application is not yet effective, and otherwise hands
 * control to the next handler; this rule never declines.
 */
package com.s.dd;

import com.gardatia.analysis.TerminalActionAnalysisData;
import com.gardatia.chain.HandlerChain;
import com.gardatia.transaction.ProcessingContext;
import com.gardatia.transaction.StripeListener;

public final class NotEffectiveRule implements StripeListener {

  @Override public final void evaluate(HandlerChain chain, Object dumbResultProcessingData) {
    StripeListener.DefaultImpls.dispatch(this, chain, (ProcessingContext) dumbResultProcessingData);
  }

  @Override public final void process(ProcessingContext context) {
    // The cast expects TerminalActionAnalysisData; any other mapped data throws
    // ClassCastException.
    boolean applicationNotEffectiveYet =
            ((TerminalActionAnalysisData) context.getMappedData()).applicationNotEffectiveYet;
    if (applicationNotEffectiveYet) {
      context.goOnline();
    } else {
      context.next();
    }
  }
}
