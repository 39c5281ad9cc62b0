/*
 * First restart step. When the OutcomeState flag is false, it empties the entry point's candidate
 * list if there is one, and in every case it continues. It also keeps a call-counting cache of the
 * process id in static fields, so all callers share it.
 */
package com.gardatia.restartstep;

import com.talrolio.mpos.sdk.cardreader.entrypoint.model.CandidateList;
import com.gardatia.chain.HandlerChain;
import com.gardatia.outcomestate.OutcomeState;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeListener;

public final class ClearEntryPointStage implements StripeListener {

  public static int callCount;
  public static int cachedPid;

  @Override
  public final void handle(HandlerChain chain, Object kernelData) {
    StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
  }

  @Override
  public final void process(StageContext stripeData) {
    OutcomeState business = (OutcomeState) stripeData.getData();
    if (!business.getFlag()) {
      CandidateList entryPoint = business.getEntryPointModel();
      if (entryPoint != null) {
        entryPoint.clear();
      }
    }

    stripeData.next();
  }

  // refreshes the cached process id once every 6405203 calls
  public static int currentPid() {
    // Example: the first call sees count 0 and fetches the id; calls that see counts 1 to 6405202
    // return the cached value.
    int count = callCount;
    callCount = count + 1;
    if (count % 6405203 != 0) {
      return cachedPid;
    } else {
      cachedPid = android.os.Process.myPid();
      return cachedPid;
    }
  }
}
