/*
 * Reads isAvailable from the processing data's and field and always continues the chain. The value
 * read does not affect which way the flow goes.
 */
package com.s.tagsteps;

import com.s.chain.ChainCallback;
import com.s.flow.FlowContext;
import com.s.flow.FlowStep;

public final class AvailabilityCheckStep implements FlowStep {

    @Override
    public final void execute(ChainCallback chain, Object input) {
        FlowStep.DefaultImpls.dispatch(this, chain, (FlowContext) input);
    }

    @Override
    public final void process(FlowContext context) {
        boolean isAvailable = context.getProcessing().and.isAvailable();
        (new Object[1])[0] = isAvailable;
        context.next();
    }
}
