/*
 * Resets the primary and secondary buffers of the TagKey held as the flow data, then always
 * continues the chain. Later steps therefore see both buffers only after both resets.
 */
package com.s.tagsteps;

import com.s.chain.ChainCallback;
import com.s.flow.FlowContext;
import com.s.flow.FlowStep;
import com.s.optionaltags.TagKey;

public final class ResetBuffersStep implements FlowStep {

    @Override
    public final void execute(ChainCallback chain, Object input) {
        FlowStep.DefaultImpls.dispatch(this, chain, (FlowContext) input);
    }

    @Override
    public final void process(FlowContext context) {
        Object[] arrayOfObject1 = new Object[2];
        // The flow data must be a TagKey, or this cast throws before anything is reset.
        TagKey tagKey = (TagKey) context.getData();
        tagKey.primaryBuffer.reset();
        tagKey.secondaryBuffer.reset();
        arrayOfObject1[0] = tagKey.primaryBuffer;
        arrayOfObject1[1] = tagKey.secondaryBuffer;
        context.next();
    }
}
