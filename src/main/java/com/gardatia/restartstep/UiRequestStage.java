/*
 * Sends exactly one UI request during restart and then continues.
 */
package com.gardatia.restartstep;

import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;
import com.gardatia.chain.HandlerChain;
import com.gardatia.outcomestate.OutcomeState;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeListener;

public final class UiRequestStage implements StripeListener {

  @Override
  public final void handle(HandlerChain chain, Object kernelData) {
    StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
  }

  @Override
  public final void process(StageContext stripeData) {
    OutcomeState business = (OutcomeState) stripeData.getData();
    UiRequest uiRequest = business.getSecondRequest();
    boolean restartRequested = business.getFlag();
    // Example: with the flag true and a stored request, that request is sent. With the flag false
    // or no stored request, a new PRESENT_CARD request with status READY_TO_READ is sent.
    UiRequest messageCase = restartRequested && uiRequest != null ? uiRequest
        : new UiRequest(UiRequest.MessageIdentifier.PRESENT_CARD, UiRequest.Status.READY_TO_READ);
    (new Object[1])[0] = restartRequested;
    stripeData.sendUiRequest(messageCase);
    stripeData.next();
  }
}
