/*
 * Checks cash-type transactions against the deployment bit flags. The check runs only when the
 * transaction type is an unattended cash request or a cash disbursement. The injected condition
 * then picks which config bit must be set, and onFail runs when it is clear.
 */
package com.s.fy;

import com.s.gg.ReaderController;
import com.s.devices.BitFlagsConfig;
import com.s.devices.TransactionTypeChecks;

import java.util.Optional;

public final class PaymentStatusCheck implements com.s.assessment.Assessment {

  private com.s.assessment.Condition condition;
  private com.s.assessment.Action onFail;
  private com.s.logging.Logger logger =
      com.s.logging.Logger.create(
          "ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
  private com.s.gg.ReaderHandle deploymentHandle;
  private com.s.gg.ReaderHandle transactionHandle;

  @Override
  public final Object performAssessment() {
    return evaluatePayment();
  }

  public PaymentStatusCheck(
      com.s.gw.Hub hub, com.s.assessment.Action onFail, com.s.assessment.Condition condition) {
    this.deploymentHandle = ((ReaderController) hub.getController()).getConfigHandle();
    this.transactionHandle = ((ReaderController) hub.getController()).getTransactionHandle();
    this.onFail = onFail;
    this.condition = condition;
  }

  /**
   * The result is always an empty Optional, so callers learn nothing from it. The only effect is
   * the onFail call. The config entry is read before the feature test, so that lookup happens even
   * when the check is skipped.
   */
  private Optional<Void> evaluatePayment() {
    BitFlagsConfig deployment =
        (BitFlagsConfig)
            this.deploymentHandle.get(Integer.valueOf(40711));
    if (!isFeatureEnabled()) {
      return Optional.empty();
    }
    // If the condition holds, byte 0 bit 8 is required; otherwise byte 0 bit 7 is required. For
    // example, a false condition with bit 7 clear triggers onFail.
    if (this.condition.evaluate()) {
      if (!deployment.isByte0Bit8()) {
        this.onFail.execute();
      }
    } else if (!deployment.isByte0Bit7()) {
      this.onFail.execute();
    }
    return Optional.empty();
  }

  /**
   * The transaction-type entry is dereferenced without a null check, so it must already be present
   * in the transaction handle.
   */
  private boolean isFeatureEnabled() {
    TransactionTypeChecks transactionTypeChecks =
        (TransactionTypeChecks)
            this.transactionHandle.get(Integer.valueOf(156));
    return transactionTypeChecks.isUnattendedCashRequest() || transactionTypeChecks.isCashDisbursementRequest();
  }
}
