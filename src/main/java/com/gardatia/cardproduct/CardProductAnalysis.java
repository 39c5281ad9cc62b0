/*
 * Runs card-product analysis as a listener step by handing the context to chainTo along with a
 * CardProductMapper and a three-handler chain: initial product check, flag check, then final
 * product check, in that order.
 */
package com.gardatia.cardproduct;

import com.gardatia.chain.Handler;
import com.gardatia.chain.HandlerChain;
import com.gardatia.productrules.FinalProductCheck;
import com.s.dj.FlagChecker;
import com.gardatia.productrules.InitialProductCheck;
import com.gardatia.transaction.ProcessingContext;
import com.gardatia.transaction.StripeChain;
import com.gardatia.transaction.StripeListener;
import com.gardatia.transaction.StripeMapper;
import com.s.transaction2.CardProduct;
import com.gardatia.transaction2.CardProductMapper;

public final class CardProductAnalysis implements StripeListener {

  private final StripeMapper<CardProduct> mapper;

  /**
   * Casts the result to ProcessingContext; any other type throws ClassCastException.
   */
  @Override public final void evaluate(HandlerChain chain, Object processingResult) {
    StripeListener.DefaultImpls.dispatch(this, chain, (ProcessingContext) processingResult);
  }

  /**
   * Private, so callers get a CardProductMapper through the public no-argument constructor.
   */
  private CardProductAnalysis(StripeMapper<CardProduct> outcomeMapper) {
    mapper = outcomeMapper;
  }

  public CardProductAnalysis() {
    this((StripeMapper) new CardProductMapper());
  }

  @Override public final void process(ProcessingContext context) {
    // A new StripeChain and new handlers are built on each call, so handler instances are not
    // shared between calls.
    context.chainTo(mapper, (HandlerChain) new StripeChain()
        .add((Handler) new InitialProductCheck())
        .add((Handler) new FlagChecker())
        .add((Handler) new FinalProductCheck()));
  }
}
