/*
 * Decides whether the current card outcome is allowed by the deployment configuration.
 * runCardCheck reads the bit-flag config, uses hasCardData to choose which bit applies, and runs
 * the failure action when that bit is clear. Both reader handles are taken from the hub's
 * controller once, in the constructor.
 */
package com.s.fy;

import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;
import com.s.devices.BitFlagsConfig;
import com.s.devices.OutcomeFlags;
import com.s.devices.StatusTagSet;

public final class OutcomeCheck implements com.s.assessment.Assessment {

  private com.s.assessment.Action onFail;
  private com.s.logging.Logger logger =
          com.s.logging.Logger.create(
                  "ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
  private ReaderHandle deploymentHandle;
  private ReaderHandle transactionHandle;

  @Override
  public final Object performAssessment() {
    return runCardCheck();
  }

  public OutcomeCheck(com.s.gw.Hub hub,
               com.s.assessment.Action onFail) {
    this.deploymentHandle = ((ReaderController) hub.getController()).getConfigHandle();
    this.transactionHandle = ((ReaderController) hub.getController()).getTransactionHandle();
    this.onFail = onFail;
  }

  /**
   * Returns false only after onFail has already run. Example: card data is present but byte 0 bit
   * 2 is clear, so onFail executes and false is returned. Without card data, byte 0 bit 1 decides
   * instead.
   */
  private Boolean runCardCheck() {
    BitFlagsConfig deployment =
        (BitFlagsConfig)
            this.deploymentHandle.get(Integer.valueOf(40711));
    if (hasCardData()) {
      if (!deployment.isByte0Bit2()) {
        this.onFail.execute();
        return Boolean.valueOf(false);
      }
    } else if (!deployment.isByte0Bit1()) {
      this.onFail.execute();
      return Boolean.valueOf(false);
    }
    return Boolean.valueOf(true);
  }

  /**
   * A missing outcome-flags or status-tag entry counts as no card data rather than an error.
   * Otherwise at least one of the three statuses must be present and the outcome flag must be set.
   */
  private boolean hasCardData() {
    OutcomeFlags outcomeFlags =
        (OutcomeFlags)
            this.transactionHandle.get(Integer.valueOf(40768));
    StatusTagSet statusTags =
        (StatusTagSet)
            this.transactionHandle.get(Integer.valueOf(40757));
    return statusTags != null
        && outcomeFlags != null
        && (statusTags.hasFirstStatus() || statusTags.hasSecondStatus() || statusTags.hasThirdStatus())
        && outcomeFlags.isSet();
  }
}
