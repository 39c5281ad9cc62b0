/*
 * First pipeline stage: it reads the kernel's processing scheduler and then always passes control
 * to the next stage. The context data must be a Kernel, or the cast fails.
 */
package com.gardatia.start;

import com.gardatia.chain.HandlerChain;
import com.gardatia.engine.Kernel;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeListener;

public final class StartStage implements StripeListener {

  @Override
  public final void handle(HandlerChain chain, Object business) {
    StripeListener.Defaults.dispatch(this, chain, (StageContext) business);
  }

  @Override
  public final void process(StageContext stripeData) {
    (new Object[1])[0] = ((Kernel) stripeData.getData()).getProcessing().scheduler;
    stripeData.next();
  }

}
