/*
 * Turns a TransactionFlow into TerminalActionAnalysisData by reading a cryptogram decision,
 * verification results and card requirements from its processing data and copying single flags and
 * bits into the positional constructor. The step-context overload casts and delegates, so both
 * entry points give the same result.
 */
package com.gardatia.analysis;

import com.s.dq.ByteInfo;
import com.gardatia.card.CardRequirements;
import com.gardatia.cryptogram.CryptogramDecision;
import com.gardatia.transaction.TransactionFlow;
import com.gardatia.transaction.StripeMapper;
import com.gardatia.tvr.TerminalVerificationResults;

public final class TerminalActionAnalysisMapper implements StripeMapper, com.sdk.step.StepMapper {

  /**
   * A StepContext that is not a TransactionFlow throws ClassCastException here.
   */
  @Override public final Object map(com.sdk.step.StepContext context) {
    return map((TransactionFlow) context);
  }


  @Override public final Object map(TransactionFlow context) {
    CryptogramDecision decision = context.getProcessing().accounts();
    TerminalVerificationResults tvr = context.getProcessing().You();
    CardRequirements requirements =
        context.getProcessing().Terminal();
    // Order must follow the constructor: requirement bits SIXTH and SEVENTH become the two ODA and
    // CDA fallback flags, and secondary verification bits FIFTH, SEVENTH and SIXTH become
    // requestedServiceNotAllowed, expiredApplication and applicationNotEffectiveYet.
    return new TerminalActionAnalysisData(
        decision.aac,
        requirements.isPidLimitReached(),
        tvr.isEighthSet(),
        tvr.isCdaFailed(),
        decision.seventhOnly,
        requirements.flags.isSet(
                ByteInfo.Bit.SIXTH),
        requirements.flags.isSet(
                ByteInfo.Bit.SEVENTH),
        tvr.flagsSecondary
                .isSet(
                        ByteInfo.Bit.FIFTH),
        tvr.isOnExceptionFile(),
        tvr.flagsPrimary
                .isSet(
                        ByteInfo.Bit.SIXTH),
        tvr.flagsSecondary
                .isSet(
                        ByteInfo.Bit.SEVENTH),
        requirements.flags.isSet(
                ByteInfo.Bit.THIRD),
        requirements.flags.isSet(
                ByteInfo.Bit.FOURTH),
        tvr.flagsSecondary
                .isSet(
                        ByteInfo.Bit.SIXTH));
  }

  public static int counter;
  public static int sequence;

  // Refreshes the cached free-memory value only once every 6728949 calls.
  public static int sampleFreeMemory() {
    // With counter at its default 0, the first call samples because 0 % n is 0.
    int occupied_ = counter;

    int  c = occupied_ % 6728949;
    counter = occupied_ + 1;
    if (c != 0) return sequence;
    // The min caps the long so the int cast cannot wrap to a negative value.
    return sequence = (int) Math.min(Runtime.getRuntime().freeMemory(), Integer.MAX_VALUE);

  }
}
