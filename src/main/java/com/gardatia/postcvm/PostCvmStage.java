package com.gardatia.postcvm;

import com.gardatia.analysis.TerminalActionAnalysisMapper;
import com.gardatia.chain.HandlerChain;
import com.gardatia.transaction.FixedStripeMapper;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeChain;
import com.gardatia.transaction.StripeListener;
import com.gardatia.tvr.TerminalVerificationResults;
import com.lorlatec.flow.FlowChain;
import com.s.ct.EffectiveDateCheck;
import com.s.ct.ExpirationDateCheck;
import com.s.dd.AacRule;
import com.s.dd.DeclineConditionsRule;
import com.s.dd.ExpirationRule;
import com.s.dd.NotEffectiveRule;
import com.s.dd.TcOdaFailureRule;
import com.s.dq.ByteInfo;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

/**
 * A stage of the kernel's pipeline ({@link com.gardatia.kernel.PipelineBuilder}): what follows the
 * cardholder verification. The application's dates are checked against the transaction date (a
 * card without an expiration date fails the transaction) and marked in the Terminal Verification
 * Results; then terminal action analysis runs its rules on the card's cryptogram and the TVR: the
 * first rule that decides (decline, go online, try another interface, PID limit reached) ends
 * them, and when none does, the card's cryptogram stands.
 */
public final class PostCvmStage implements StripeListener {

    @Override
    public void handle(HandlerChain chain, Object kernelData) {
        StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
    }

    @Override
    public void process(StageContext stripeData) {
        FlowChain chain = new FlowChain().addStep(new EffectiveDateCheck()).addStep(new ExpirationDateCheck());
        chain.add(new AnalysisStage());
        stripeData.chainTo(new FixedStripeMapper<>(stripeData.getData()), chain);
    }

    /** The dates into the TVR, then the terminal action analysis rules. */
    private static final class AnalysisStage implements StripeListener {

        @Override
        public void handle(HandlerChain chain, Object kernelData) {
            StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
        }

        @Override
        public void process(StageContext stripeData) {
            ProcessingData processing = stripeData.getProcessing();
            ByteInfo dates = processing.getOutcome().applicationFlags;
            TerminalVerificationResults tvr = processing.You();
            tvr.flagsSecondary.set(ByteInfo.Bit.SEVENTH, !dates.isSet(ByteInfo.Bit.SIXTH));
            tvr.flagsSecondary.set(ByteInfo.Bit.SIXTH, !dates.isSet(ByteInfo.Bit.SEVENTH));
            stripeData.chainTo(new TerminalActionAnalysisMapper(), new StripeChain<>()
                    .add(new DeclineConditionsRule()).add(new ExpirationRule()).add(new NotEffectiveRule())
                    .add(new AacRule()).add(new TcOdaFailureRule()));
        }
    }
}
