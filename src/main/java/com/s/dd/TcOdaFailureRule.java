/*
 * For a TC decision where offline authentication was not performed or CDA failed, tries another
 * interface or goes online, depending on the terminal flags; every other case continues to the
 * next handler.
 */
package com.s.dd;

import com.gardatia.analysis.TerminalActionAnalysisData;
import com.gardatia.chain.HandlerChain;
import com.gardatia.transaction.ProcessingContext;
import com.gardatia.transaction.StripeListener;

public final class TcOdaFailureRule implements StripeListener {

  @Override public final void evaluate(HandlerChain chain, Object dumb) {
    StripeListener.DefaultImpls.dispatch(this, chain, (ProcessingContext) dumb);
  }

  @Override public final void process(ProcessingContext context) {
    TerminalActionAnalysisData data =
            (TerminalActionAnalysisData) context.getMappedData();
    if (data.tc) {
      if (data.offlineAuthNotPerformed
          || data.cdaFailed) {
        // The interface switch is checked first, so with both flags set tryAnotherInterface runs;
        // processOnlineIfCdaFailed also applies when only offline authentication was skipped.
        if (data.switchOtherInterfaceIfOdaFailed) {
          context.tryAnotherInterface();
        } else if (data.processOnlineIfCdaFailed) {
          context.goOnline();
        } else {
          context.next();
        }
      } else {
        context.next();
      }
    } else {
      context.next();
    }
  }
}
