package com.sdk.precheckrules;

import com.gardatia.analysis.TerminalActionAnalysisData;
import com.sdk.chain.Chain;
import com.sdk.step.StepContext;
import com.sdk.step.StepHandler;

/** A precheck rule on the records read: no flag of the analysis data it reads is given, so it hands on. */
public final class RecordMatchRule implements StepHandler<TerminalActionAnalysisData> {

    @Override
    public void process(Chain chain, Object context) {
        StepHandler.Defaults.process(this, chain, (StepContext<TerminalActionAnalysisData>) context);
    }

    @Override
    public void handle(StepContext<TerminalActionAnalysisData> context) {
        context.accept();
    }
}
