/*
 * Holds fourteen boolean flags that TerminalActionAnalysisMapper copies from a cryptogram
 * decision, terminal verification results and card requirements, so each rule handler can read
 * just the flags it branches on. Every field is final and set once by the constructor, so an
 * instance never changes after it is built. Equality, hashing and the string form all cover every
 * flag, so two instances with the same flags compare and hash alike.
 */
package com.gardatia.analysis;

public final class TerminalActionAnalysisData {

  /**
   * When true, AacRule either calls the PID-limit handler or declines; it never passes on to the
   * next handler.
   */
  public final boolean aac;
  public final boolean pidLimitReached;
  public final boolean offlineAuthNotPerformed;
  public final boolean cdaFailed;
  /**
   * When false, TcOdaFailureRule passes straight to the next handler without looking at the
   * authentication flags.
   */
  public final boolean tc;
  /**
   * TcOdaFailureRule checks this before processOnlineIfCdaFailed, so when both are set the
   * interface switch wins.
   */
  public final boolean switchOtherInterfaceIfOdaFailed;
  public final boolean processOnlineIfCdaFailed;
  public final boolean requestedServiceNotAllowed;
  public final boolean cardAppearsOnExceptionFile;
  public final boolean iccDataMissing;
  public final boolean expiredApplication;
  /**
   * ExpirationRule checks this before processOnlineIfCardExpired, so when both are true the result
   * is a decline.
   */
  public final boolean declineIfCardExpired;
  public final boolean processOnlineIfCardExpired;
  public final boolean applicationNotEffectiveYet;

  /**
   * All fourteen arguments are positional and of one type, so swapping two of them still compiles;
   * the mapper's argument order must match this list exactly.
   */
  public TerminalActionAnalysisData(boolean aac, boolean pidLimitReached, boolean offlineAuthNotPerformed,
      boolean cdaFailed, boolean tc, boolean switchOtherInterfaceIfOdaFailed,
      boolean processOnlineIfCdaFailed, boolean requestedServiceNotAllowed,
      boolean cardAppearsOnExceptionFile, boolean iccDataMissing, boolean expiredApplication,
      boolean declineIfCardExpired, boolean processOnlineIfCardExpired,
      boolean applicationNotEffectiveYet) {
    this.aac = aac;
    this.pidLimitReached = pidLimitReached;
    this.offlineAuthNotPerformed = offlineAuthNotPerformed;
    this.cdaFailed = cdaFailed;
    this.tc = tc;
    this.switchOtherInterfaceIfOdaFailed = switchOtherInterfaceIfOdaFailed;
    this.processOnlineIfCdaFailed = processOnlineIfCdaFailed;
    this.requestedServiceNotAllowed = requestedServiceNotAllowed;
    this.cardAppearsOnExceptionFile = cardAppearsOnExceptionFile;
    this.iccDataMissing = iccDataMissing;
    this.expiredApplication = expiredApplication;
    this.declineIfCardExpired = declineIfCardExpired;
    this.processOnlineIfCardExpired = processOnlineIfCardExpired;
    this.applicationNotEffectiveYet = applicationNotEffectiveYet;
  }

  /**
   * Compares all fourteen flags; instanceof rejects null and other types, and because the class is
   * final no subclass can make the comparison one-sided.
   */
  @Override public final boolean equals(Object o) {
    boolean result;
    if (this == o) {
      result = true;
    } else {
      if (o instanceof TerminalActionAnalysisData) {
        TerminalActionAnalysisData terminalActionAnalysisData = (TerminalActionAnalysisData)o;
        if (this.aac == terminalActionAnalysisData.aac && this.pidLimitReached == terminalActionAnalysisData.pidLimitReached && this.offlineAuthNotPerformed == terminalActionAnalysisData.offlineAuthNotPerformed && this.cdaFailed == terminalActionAnalysisData.cdaFailed && this.tc == terminalActionAnalysisData.tc && this.switchOtherInterfaceIfOdaFailed == terminalActionAnalysisData.switchOtherInterfaceIfOdaFailed && this.processOnlineIfCdaFailed == terminalActionAnalysisData.processOnlineIfCdaFailed && this.requestedServiceNotAllowed == terminalActionAnalysisData.requestedServiceNotAllowed && this.cardAppearsOnExceptionFile == terminalActionAnalysisData.cardAppearsOnExceptionFile && this.iccDataMissing == terminalActionAnalysisData.iccDataMissing && this.expiredApplication == terminalActionAnalysisData.expiredApplication && this.declineIfCardExpired == terminalActionAnalysisData.declineIfCardExpired && this.processOnlineIfCardExpired == terminalActionAnalysisData.processOnlineIfCardExpired && this.applicationNotEffectiveYet == terminalActionAnalysisData.applicationNotEffectiveYet) {
          result = true;
        } else {
          result = false;
        }
      } else {
        result = false;
      }
    }
    return result;
  }

  /**
   * Folds the flags in declaration order as result = (result + bit) * 31 and adds the last bit
   * without a final multiply. Example: with only processOnlineIfCardExpired and
   * applicationNotEffectiveYet true, the result is 1 * 31 + 1 = 32. Earlier flags are multiplied
   * by high powers of 31 and wrap around, as Java int arithmetic does without error.
   */
  @Override public final int hashCode() {
    int result = this.aac ? 1 : 0;
    int i;

    result *= 31;
    i = this.pidLimitReached ? 1 : 0;

    result = (result + i) * 31;
    i = this.offlineAuthNotPerformed ? 1 : 0;

    result = (result + i) * 31;
    i = this.cdaFailed ? 1 : 0;

    result = (result + i) * 31;
    i = this.tc ? 1 : 0;

    result = (result + i) * 31;
    i = this.switchOtherInterfaceIfOdaFailed ? 1 : 0;

    result = (result + i) * 31;
    i = this.processOnlineIfCdaFailed ? 1 : 0;

    result = (result + i) * 31;
    i = this.requestedServiceNotAllowed ? 1 : 0;

    result = (result + i) * 31;
    i = this.cardAppearsOnExceptionFile ? 1 : 0;

    result = (result + i) * 31;
    i = this.iccDataMissing ? 1 : 0;

    result = (result + i) * 31;
    i = this.expiredApplication ? 1 : 0;

    result = (result + i) * 31;
    i = this.declineIfCardExpired ? 1 : 0;

    result = (result + i) * 31;
    i = this.processOnlineIfCardExpired ? 1 : 0;

    result = (result + i) * 31;
    i = this.applicationNotEffectiveYet ? 1 : 0;

    return result + i;
  }

  @Override public final String toString() {
    // Several labels differ from the field names, for example aac prints as isAAC and
    // requestedServiceNotAllowed as requestedServiceNotAllowedForCardProduct, so search logs by
    // the label.
    return "TerminalActionAnalysisData(isAAC=" + this.aac + ", pidLimitReached=" + this.pidLimitReached + ", offlineDataAuthenticationWasNotPerformed=" + this.offlineAuthNotPerformed + ", cdaFailed=" + this.cdaFailed + ", isTc=" + this.tc + ", switchOtherInterfaceIfOdaFailed=" + this.switchOtherInterfaceIfOdaFailed + ", processOnlineIfCdaFailed=" + this.processOnlineIfCdaFailed + ", requestedServiceNotAllowedForCardProduct=" + this.requestedServiceNotAllowed + ", cardAppearsOnTerminalExceptionFile=" + this.cardAppearsOnExceptionFile + ", iccDataMissing=" + this.iccDataMissing + ", expiredApplication=" + this.expiredApplication + ", declineIfCardExpired=" + this.declineIfCardExpired + ", processOnlineIfCardExpired=" + this.processOnlineIfCardExpired + ", applicationNotEffectiveYet=" + this.applicationNotEffectiveYet + ")";
  }
}
