/*
 * Step handler that passes the context to a sub-chain of rules. It maps the context with a
 * StepMapper to TerminalActionAnalysisData. It then chains candidate list, application selection,
 * version, expiration and record match rules in that order.
 */
package com.sdk.precheck;

import com.sdk.chain.Chain;
import com.gardatia.analysis.TerminalActionAnalysisData;
import com.gardatia.analysis.TerminalActionAnalysisMapper;
import com.sdk.precheckrules.ApplicationSelectionRule;
import com.sdk.precheckrules.CandidateListRule;
import com.s.dd.ExpirationRule;
import com.sdk.precheckrules.RecordMatchRule;
import com.sdk.precheckrules.VersionCheckRule;
import com.sdk.step.StepChain;
import com.sdk.step.StepContext;
import com.sdk.step.StepHandler;
import com.sdk.step.StepMapper;

/**
 * Runs the precheck rules on data mapped from the current context.
 */
public final class PrecheckHandler implements StepHandler {

    /**
     * Fixed at construction, so every handle call maps through the same instance.
     */
    private final StepMapper<TerminalActionAnalysisData> mapper;

    /**
     * Lets a different mapper be supplied; the public constructor uses TerminalActionAnalysisMapper.
     */
    private PrecheckHandler(final StepMapper<TerminalActionAnalysisData> mapper) {
        this.mapper = mapper;
    }

    @Override
    public void process(final Chain chain, final Object context) {
        StepHandler.Defaults.process(this, chain, (StepContext) context);
    }

    public PrecheckHandler() {
        this(new TerminalActionAnalysisMapper());
    }

    @Override
    public void handle(final StepContext context) {
        // A new StepChain and new rule objects are built on every handle call, so no rule instance
        // is reused across runs.
        context.chainTo(
            mapper,
            new StepChain()
                .then(new CandidateListRule())
                .then(new ApplicationSelectionRule())
                .then(new VersionCheckRule())
                .then(new ExpirationRule())
                .then(new RecordMatchRule())
        );
    }
}
