package com.gardatia.restartstep;

import com.gardatia.chain.HandlerChain;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeListener;

/**
 * The restart chain's outcome stage; what it would add is given nowhere, so it hands on to the
 * wait for the card ({@code ProcessStep}).
 */
public final class RestartOutcomeStage implements StripeListener {

  @Override
  public final void handle(HandlerChain chain, Object kernelData) {
    StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
  }

  @Override
  public final void process(StageContext stripeData) {
    stripeData.next();
  }
}
