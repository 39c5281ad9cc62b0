/*
 * Runs the tag-handling part of a flow. Each execute builds a fresh step chain and passes it, with
 * a TagKeyMapper, to context.runSession. OptionalTagsStep always comes first and TagsClosingStep
 * last. ExtendedModeStep and ExtendedModeFollowUpStep go between them only when the processing
 * state has extendedMode set.
 */
package com.s.ck;

import com.s.tagsteps.ExtendedModeFollowUpStep;
import com.s.tagsteps.ExtendedModeStep;
import com.s.tagsteps.OptionalTagsStep;
import com.s.tagsteps.TagsClosingStep;
import com.s.cn.TagKey;
import com.s.cn.TagKeyMapper;
import com.gardatia.transaction.ContextMapper;
import com.gardatia.transaction.FlowContext;
import com.gardatia.transaction.FlowStep;
import com.gardatia.transaction.StepChain;
import com.s.r.Chain;
import com.s.r.Link;

import kotlin.Unit;

public final class FeatureFlowHandler implements FlowStep {
    private final ContextMapper<TagKey> flow;
    @Override
    public void handle(Chain chain, Object context) {
        // Dispatch goes to FlowStep's default implementation, with the context cast to
        // FlowContext; a context of any other type fails the cast.
        FlowStep.DefaultImpls.dispatch(this, chain, (FlowContext) context);
    }

    /**
     * Private, so the mapper comes only from the public constructor, which always passes a new
     * TagKeyMapper.
     */
    private FeatureFlowHandler(ContextMapper<TagKey> flow) {
        this.flow = flow;
    }

    public FeatureFlowHandler() {
        this((ContextMapper) new TagKeyMapper());
    }

    @Override
    public void execute(FlowContext context) {
        ContextMapper<TagKey> mapper = this.flow;
        StepChain steps = new StepChain<>();
        steps.add((Link) new OptionalTagsStep());
        (new Object[1])[0] = context.getProcessing().extendedMode;
        // Extended mode adds two steps before the closing one
        if (context.getProcessing().extendedMode) {
            steps.add((Link) new ExtendedModeStep());
            steps.add((Link) new ExtendedModeFollowUpStep());
        }
        steps.add((Link) new TagsClosingStep());
        Unit unit = Unit.INSTANCE;
        context.runSession(mapper, (Chain) steps);
    }
}
