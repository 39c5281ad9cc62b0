/*
 * Declines when the requested service is not allowed, the card is on the exception file or ICC
 * data is missing, and otherwise passes to the next handler. A throttled free-memory sampler keeps
 * its own static counter and cache.
 */
package com.s.dd;

import com.gardatia.analysis.TerminalActionAnalysisData;
import com.gardatia.chain.HandlerChain;
import com.gardatia.transaction.ProcessingContext;
import com.gardatia.transaction.StripeListener;

public final class DeclineConditionsRule implements StripeListener {

  @Override public final void evaluate(HandlerChain chain, Object dumbResultProcessingData) {
    StripeListener.DefaultImpls.dispatch(this, chain, (ProcessingContext) dumbResultProcessingData);
  }

  @Override public final void process(ProcessingContext context) {
    TerminalActionAnalysisData data = (TerminalActionAnalysisData) context.getMappedData();
    if (data.requestedServiceNotAllowed
        || data.cardAppearsOnExceptionFile
        || data.iccDataMissing) {
      context.decline();
    } else {
      context.next();
    }
  }

  // Refreshes the cached free-memory value only once every 5417330 calls.
  public static int sampleFreeMemory() {
    // The counter starts at 0, so the first call reads free memory; later calls return the cached
    // int until the count reaches the next multiple.
    int occupied_ = counter;

    int  c = occupied_ % 5417330;
    counter = occupied_ + 1;
    if (c != 0) return cachedFreeMemory;
    // Free memory is a long; capping at Integer.MAX_VALUE keeps the cast from turning a large
    // value negative.
    return cachedFreeMemory = (int) Math.min(Runtime.getRuntime().freeMemory(), Integer.MAX_VALUE);

  }

  public static int counter;
  public static int cachedFreeMemory;
}
