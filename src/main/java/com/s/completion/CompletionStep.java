package com.s.completion;

import com.s.flow.FlowContext;
import com.s.flow.FlowStep;

/** The last of the cryptogram checks: the checks passed, the chain they run in goes on. */
public final class CompletionStep implements FlowStep {

    @Override
    public void process(FlowContext context) {
        context.next();
    }
}
