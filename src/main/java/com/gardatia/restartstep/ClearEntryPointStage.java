package com.gardatia.restartstep;

import com.talrolio.mpos.sdk.cardreader.entrypoint.model.Billing;
import com.gardatia.chain.HandlerChain;
import com.gardatia.restart.RestartData;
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
    RestartData business = (RestartData) stripeData.getData();
    // The entry point is only touched when no restart is requested. A null entry point is skipped,
    // and next runs either way.
    if (!business.restartRequested) {
      Billing entryPoint = business.entryPoint;
      if (entryPoint != null) {
        entryPoint.As();
      }
    }

    stripeData.next();
  }

  // refreshes the cached process id once every 6405203 calls
  public static int currentPid() {
    // Count 0 triggers a refresh, so the first call always fetches the pid before any cached value
    // is returned.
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
