/*
 * Checks the deployment configuration against a condition, but only when the transaction carries a
 * meaningful identifier value. evaluateStatus gates on hasTlvData, then evaluates the injected
 * condition to choose between two bits of config byte 1. It runs the failure action when the
 * chosen bit is clear.
 */
package com.s.fy;

import com.s.gg.ReaderController;
import com.s.devices.BitFlagsConfig;
import com.s.devices.IdentifierValue;

import java.util.Arrays;
import java.util.Optional;

public final class StatusCheck implements com.s.assessment.Assessment {

  private com.s.assessment.Condition condition;
  private com.s.assessment.Action onFail;
  private com.s.logging.Logger logger =
      com.s.logging.Logger.create(
          "ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
  private com.s.gg.ReaderHandle deploymentHandle;
  private com.s.gg.ReaderHandle statusSession;

  @Override
  public final Object performAssessment() {
    return evaluateStatus();
  }

  public StatusCheck(com.s.gw.Hub hub,
                 com.s.assessment.Action onFail,
                 com.s.assessment.Condition condition) {
    this.deploymentHandle = ((ReaderController) hub.getController()).getConfigHandle();
    this.statusSession = ((ReaderController) hub.getController()).getTransactionHandle();
    this.onFail = onFail;
    this.condition = condition;
  }

  /**
   * Every path returns an empty Optional. The early returns after onFail change nothing visible to
   * the caller; the action is the only outcome.
   */
  private Optional<Void> evaluateStatus() {
    BitFlagsConfig deployment =
        (BitFlagsConfig)
            this.deploymentHandle.get(Integer.valueOf(40711));
    if (!hasTlvData()) {
      return Optional.empty();
    }
    // A true condition needs byte 1 bit 8 and a false one needs byte 1 bit 7. For example, if the
    // condition is true and bit 8 is clear, onFail runs once.
    if (this.condition.evaluate()) {
      if (!deployment.isByte1Bit8()) {
        this.onFail.execute();
        return Optional.empty();
      }
    } else if (!deployment.isByte1Bit7()) {
      this.onFail.execute();
      return Optional.empty();
    }
    return Optional.empty();
  }

  /**
   * Two cases count as no data: an absent entry, or a value equal to six zero bytes. A value of
   * any other length or content counts as present.
   */
  private boolean hasTlvData() {
    IdentifierValue identifierValue =
        (IdentifierValue)
            this.statusSession.get(Integer.valueOf(40707));
    if (identifierValue == null) {
      return false;
    }
    return !Arrays.equals(
        identifierValue.getValue().getBytes(), new byte[] {(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0});
  }
}
