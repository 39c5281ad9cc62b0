/*
 * Base for stages that accept or reject a transaction on one TLV. process reads the TLV through
 * readTlv, tests it with the matcher from createTlvSource, then calls onTlvAccepted or
 * failTransaction. Subclasses may override both outcomes; by default acceptance moves to the next
 * stage and rejection terminates the transaction with OutcomeCodes.FAILURE.
 */
package com.gardatia.kernel;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.gardatia.chain.HandlerChain;
import com.gardatia.matching.Matcher;
import com.gardatia.transaction.OutcomeCodes;
import com.gardatia.transaction.OutcomeHandler;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeListener;

public abstract class TlvCheckStage<InputData> implements StripeListener {

  protected abstract Tlv readTlv(StageContext<InputData> stripeData);

  protected abstract Matcher<Tlv> createTlvSource();

  protected abstract String stageName();

  @Override
  public final void handle(HandlerChain chain, Object kernelData) {
    StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
  }

  @Override
  public final void process(StageContext stripeData) {
    Tlv tlv = this.readTlv(stripeData);
    // createTlvSource runs once per process call, so a subclass may build a fresh matcher each
    // time.
    if (this.createTlvSource().matches(tlv)) {
      this.onTlvAccepted(tlv, stripeData);
    } else {
      this.failTransaction(tlv, stripeData);
    }

  }

  public void failTransaction(Tlv tlv, StageContext<InputData> stripeData) {
    Object described = tlv == null ? "NO Tlv" : tlv;
    (new Object[1])[0] = described;
    // The context must also be an OutcomeHandler, or this cast throws ClassCastException.
    OutcomeHandler.Defaults.terminate((OutcomeHandler) stripeData, OutcomeCodes.FAILURE, null, false, 6);
  }

  public void onTlvAccepted(Tlv tlv, StageContext<InputData> stripeData) {
    stripeData.next();
  }
}
